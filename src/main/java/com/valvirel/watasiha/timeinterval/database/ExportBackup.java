/*
 * Produces a backup by copying the database file, found through the path of its readable
 * connection, to the Uri, and returns the result of mFile's copy.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.Context;
import android.net.Uri;

import com.valvirel.watasiha.timeinterval.mFile;

public class ExportBackup implements Export {

    @Override
    public boolean write(Context context, myDatabase myDatabase, Uri uri) {
        return mFile.getInstance().copy(context, myDatabase.getReadableDatabase().getPath(), uri);
    }
}

/*
 * Restores a backup in three steps: copy the Uri to a temp file beside the live database, check
 * the temp file's schema against the live one, then copy the temp file over the live file. The &&
 * chain stops at the first failing step, so onSuccess is called only when all three succeed.
 * Cleanup of the databases directory runs afterwards in every case.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valvirel.watasiha.timeinterval.mFile;

public class LoadBackup {

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    public void execute(Context context, Uri uri, myDatabase myDatabase, Callback callback) {
        if (createTempFile(context, uri, myDatabase) && checkSchema(myDatabase) && copyTempToGenuine(myDatabase)) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
        // The regex trims the temp path just after "databases/"; for example,
        // ".../databases/app.dbtemp" becomes ".../databases/". The live database path is passed as
        // the second argument.
        mFile.getInstance().deleteFilesInDirectory(getTempPath(myDatabase).replaceAll("databases/.*", "databases/"), getGenuinePath(myDatabase));
    }

    private String getGenuinePath(myDatabase myDatabase) {
        return myDatabase.getReadableDatabase().getPath();
    }

    private String getTempPath(myDatabase myDatabase) {
        // The temp file is the live path with "temp" appended, so it sits in the same directory.
        return getGenuinePath(myDatabase) + "temp";
    }

    private boolean createTempFile(Context context, Uri uri, myDatabase myDatabase) {
        return mFile.getInstance().copy(context, uri, getTempPath(myDatabase));
    }

    private boolean checkSchema(myDatabase myDatabase) {
        // The temp database is opened only to compare its schema, and is closed before the copy.
        SQLiteDatabase temp = SQLiteDatabase.openOrCreateDatabase(getTempPath(myDatabase), null);
        boolean check = myDatabase.isSameSchemaAs(temp);
        temp.close();
        return check;
    }

    private boolean copyTempToGenuine(myDatabase myDatabase) {
        return mFile.getInstance().copy(getTempPath(myDatabase), getGenuinePath(myDatabase));
    }
}

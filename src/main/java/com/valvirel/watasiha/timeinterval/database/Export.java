/*
 * Contract for writing the app's data to a target Uri; write returns true when it succeeds.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.Context;
import android.net.Uri;

public interface Export {
    boolean write(Context context, myDatabase myDatabase, Uri uri);
}

/*
 * Shared by the tests. uri registers Provider under a test authority and builds a content Uri
 * whose last segment names a file in the app's cache directory, which the provider opens on
 * request. pick drives the overflow menu to an item and feeds the picker's result back to the
 * activity; runService takes the next started service intent and runs ExportIntentService on it.
 * Each helper idles the main looper at its end, so posted work such as toasts has run before a
 * test checks it.
 */
package com.valvirel.watasiha.timeinterval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.valvirel.watasiha.timeinterval.database.ExportIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for the system's document picker: its documents provider gives the picked content
 * Uri, answers the app's query with one row and opens the document as a file.
 */
class Documents {
    private static final String AUTHORITY = "test.documents";

    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Gives one DISPLAY_NAME column holding the document's name, whatever projection is
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the mode string into the flags open needs, so writes land in the
            // cache file that the test reads back.
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Uri uri(String document) {
        // Registered on each call, so any Uri built here resolves to this provider.
        Robolectric.setupContentProvider(Provider.class, AUTHORITY);
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(document).build();
    }

    static File file(String name) {
        // The test application's cache directory, shared by the provider and the assertions.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks the overflow menu and its item, and answers the picker with the named document. */
    static void pick(MainActivity activity, int itemId, String document) {
        activity.getFragmentMenu().performClick();
        // Acts on the popup that the click just showed.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        ShadowActivity shadow = shadowOf(activity);
        // Answers the activity's latest startActivityForResult with RESULT_OK and the document's
        // Uri, as a picker would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri(document)));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the service that the activity started until it stops, as Robolectric runs services. */
    static void runService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creates the service, sends one start command with start id 1, then destroys it, which
        // makes a single run over that intent.
        Robolectric.buildIntentService(ExportIntentService.class, intent).create().startCommand(0, 1).destroy();
        ShadowLooper.idleMainLooper();
    }
}

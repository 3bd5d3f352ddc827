/*
 * Runs backup and CSV export on the IntentService worker thread. The static start methods put the
 * target Uri in the intent data and the CSV filters in extras. onHandleIntent reads them, chooses
 * ExportBackup or ExportCsv, and passes it to handleActionExport, which runs it against a new
 * myDatabase. Progress and outcome go to a notification, and toasts are posted through a Handler
 * created in onCreate. The fields uri, notificationTitle and result are shared by onHandleIntent,
 * handleActionExport and onDestroy, and onDestroy posts the last title and result again.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.widget.myNotification;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ExportIntentService extends IntentService {
    private static final String ACTION_CREATE_BACKUP = "com.valvirel.watasiha.timeinterval.database.action.CREATE_BACKUP";
    private static final String ACTION_EXPORT_CSV = "com.valvirel.watasiha.timeinterval.database.action.EXPORT_CSV";
    private static final String EXTRA_PARAM = "com.valvirel.watasiha.timeinterval.database.extra.PARAM";
    /**
     * These extra keys are plain names, unlike the action strings.
     */
    private static final String TAG_ID = "tag_id";
    private static final String FROM = "from";
    private static final String TO = "to";
    private static final String MEMO = "memo";
    private myNotification myNotification;
    private String notificationTitle;
    /**
     * Holds the last outcome text; it stays null until an export has finished.
     */
    private String result;


    /**
     * The Uri travels as each intent's data and is read into this field when that intent is handled,
     * so a second start before the first is handled keeps its own target.
     */
    private Uri uri;
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted to it run there.
     */
    private Handler mHandler;


    /**
     * Starts this service to create a backup at the given uri. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionCreateBackup(Context context, Uri uri) {
        Intent intent = new Intent(context, ExportIntentService.class);
        intent.setAction(ACTION_CREATE_BACKUP);
        intent.setData(uri);
        context.startService(intent);
    }

    public static void startActionExportCsv(Context context, Uri uri, int tagId, long from, long to, String memoFilter) {
        Intent intent = new Intent(context, ExportIntentService.class);
        intent.setAction(ACTION_EXPORT_CSV);
        intent.setData(uri);
        intent.putExtra(TAG_ID, tagId);
        intent.putExtra(FROM, from);
        intent.putExtra(TO, to);
        intent.putExtra(MEMO, memoFilter);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        myNotification = new myNotification(this);
    }

    public ExportIntentService() {
        super("ExportIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            uri = intent.getData();
            if (ACTION_CREATE_BACKUP.equals(action)) {
                Export export;
                notificationTitle = getString(R.string.backup);
                export = new ExportBackup();
                handleActionExport(export);
            } else if (ACTION_EXPORT_CSV.equals(action)) {
                notificationTitle = getString(R.string.export_csv);
                ExportCsv export = new ExportCsv();
                // When an extra is absent, the defaults 0, 0, Long.MAX_VALUE and null match the
                // values that ExportCsv.setAll uses.
                export.setTagId(intent.getIntExtra(TAG_ID, 0));
                export.setFrom(intent.getLongExtra(FROM, 0));
                export.setTo(intent.getLongExtra(TO, Long.MAX_VALUE));
                export.setMemoFilter(intent.getStringExtra(MEMO));
                handleActionExport(export);
            }
        }
    }

    private void handleActionExport(Export export) {
        // The processing notice appears even when the job returns early for a null uri; result is
        // then not updated.
        myNotification.notify(notificationTitle, getString(R.string.processing));
        if (export == null || uri == null) {
            return;
        }

        // A new myDatabase is opened for each export.
        if (export.write(this, new myDatabase(this), uri)) {
            toast(getString(R.string.success));
            result = getString(R.string.success);
        } else {
            toast(getString(R.string.fail));
            result = getString(R.string.fail);
        }
        myNotification.notify(notificationTitle, result);
        uri = null;
    }

    private void toast(final CharSequence text) {
        // onHandleIntent runs on a worker thread, so the Toast is shown through the main-thread
        // handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no export has finished since creation, notificationTitle or result may still be null
        // here.
        myNotification.notify(notificationTitle, result);
    }
}

/*
 * Records a tap on a widget in the database and refreshes every widget the database lists for the
 * same tag, reporting the outcome with a toast and, on success, a vibration. Each intent is
 * handled on the IntentService worker thread; on Android 8 and above the service first promotes
 * itself to the foreground through myNotification. Toasts, including database errors delivered
 * through onError, are posted to a Handler made on the main thread.
 */
package com.valvirel.watasiha.timeinterval.widget;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.Vib;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

public class WidgetService extends IntentService implements myDatabase.ErrorListener {

	/**
	 * Created in onCreate, which runs on the main thread, so posted toasts run there rather than
	 * on the worker thread that handles intents.
	 */
	private Handler mHandler;

	public WidgetService(String name) {
		super(name);
	}

	/**
	 * The no-argument form is the one the system uses to instantiate the service; the name only
	 * labels the worker thread.
	 */
	public WidgetService() {
		super("MyIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			new myNotification(this);
		}

		// The tap time defaults to now when the caller passed none, and the widget id to 0; this
		// one ts is stored, drawn on the widgets and shown in the toast.
		long ts = intent.getLongExtra(RecordWithMemoActivity.TIME, System.currentTimeMillis());
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		String action = intent.getAction();
		if (NewAppWidget.CLICK_ACTION.equals(action)) {
			myDatabase myDatabase = new myDatabase(this);
			// Registered before onAppWidgetClick so any error it reports reaches onError and
			// appears as a toast.
			myDatabase.setErrorListener(this);
			boolean success = myDatabase.onAppWidgetClick(appWidgetId, ts, intent.getStringExtra(RecordWithMemoActivity.MEMO));
			if (success) {

				for (Integer targetAppWidgetId : myDatabase.getSameTagAttachedWidgetIds(appWidgetId)) {

					NewAppWidget.updateAppearance(this, ts, targetAppWidgetId);
				}

				toast(getText(R.string.success) + "\n" + Time.format(this, ts));
				new Vib(this).execute();
			} else {
				toast(getText(R.string.fail));
			}
		}

		// Stopping foreground service
		// Runs on success, failure and unknown actions alike, so the foreground notification never
		// outlives the work; IntentService stops the service itself once no click is queued.
		stopForeground(true);
	}

	private void toast(final CharSequence text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onError(final int id) {
		toast(getString(id));
	}

}

package com.valvirel.watasiha.timeinterval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Runs doInBackground on a plain thread with a cancellable progress dialog, then posts
 * onPostExecute back to the handler's thread.
 */
public class MyAsyncTask {
    private Callback callback;
    private Object backgroundTaskResult;
    private ProgressDialog progressDialog;
    private Handler handler;

    public MyAsyncTask(Callback callback) {
        this.callback = callback;
        // The Handler binds to the constructing thread's looper, so the task must be built on the
        // UI thread.
        handler = new Handler();
    }

    public void execute(Context context) {
        if (callback == null) {
            return;
        }

        backgroundTaskResult = null;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.processing));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Dismissing the dialog, including by back press since it is cancelable, calls cancel. The
        // listener runs later, so a dialog of an earlier run does not cancel the current one.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == progressDialog) {
                    cancel();
                }
            }
        });

        callback.onPreExecute();
        final ProgressDialog dialog = progressDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each run keeps its own result: cancel and the next execute null the shared field.
                final Object result = callback.doInBackground();
                // This posts a new Runnable, not postTask, so removeCallbacks in cancel does not
                // drop it; a cancel has dismissed this run's dialog, so its late result is dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) {
                            return;
                        }
                        callback.onPostExecute(result);
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    private Runnable postTask = new Runnable() {
        @Override
        public void run() {
            callback.onPostExecute(backgroundTaskResult);
            progressDialog.dismiss();
        }
    };

    /**
     * Also reached from the dismiss listener, so dismiss here can re-enter through onDismiss.
     */
    public void cancel() {
        backgroundTaskResult = null;
        handler.removeCallbacks(postTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public interface Callback {
        void onPreExecute();     // UI
        Object doInBackground(); // Any
        void onPostExecute(Object result);    // UI
    }
}

/*
 * Gives one 100 ms vibration per execute call. It does nothing when the context is null, the
 * VIBRATE permission is not granted or no vibrator service is returned.
 */
package com.valvirel.watasiha.timeinterval;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

public class Vib {
    /**
     * Duration in milliseconds passed to Vibrator.vibrate.
     */
    private final int VIB_LENGTH = 100;
    private Context context;

    public Vib(Context context) {
        this.context = context;
    }

    public void execute() {
        if (context == null) return;
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIB_LENGTH);
            }
        }
    }

}

/*
 * Measures wall-clock milliseconds from construction or start(), logging at error level both the
 * time since the last lap mark and the total since start.
 */
package com.valvirel.watasiha.timeinterval;

import android.util.Log;

public class StopWatch {
    private long startTime, lapTime;

    public StopWatch() {
        start();
    }

    public void start() {
        startTime = lapTime = System.currentTimeMillis();
    }

    /**
     * Reports the time since the last lap mark without resetting it, so repeated calls keep
     * growing.
     */
    public void showElapsed(String text) {
        Log.e(getClass().getName(), text + " " + (System.currentTimeMillis() - lapTime));
    }

    /**
     * Logs first and then resets the lap mark, so the next reading counts from this call.
     */
    public void showLapTime(String text) {
        showElapsed(text);
        lapTime = System.currentTimeMillis();
    }

    public void showElapsedTime() {
        Log.e(getClass().getName(), "elapsed " + (System.currentTimeMillis() - startTime));
    }
}

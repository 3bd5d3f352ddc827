/*
 * Sends a tick about once per second to every registered observer. A java.util.Timer thread fires
 * every 1000 ms starting at once, and each firing posts the shared runnable to a Handler created
 * in the constructor's thread, so onTick runs on that thread and not on the timer thread. Ticks
 * begin in the constructor and end with stop.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class myTimer {
    private Timer timer;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (TimerObserver o : observerList) {
                o.onTick();
            }
        }
    };
    private List<TimerObserver> observerList;

    public myTimer() {
        observerList = new ArrayList<>();
        start();
    }

    private void start() {
        // The no-argument Handler binds to the current thread's Looper, so a myTimer must be
        // constructed on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 0, 1000);
    }

    public void addObserver(TimerObserver o) {
        observerList.add(o);
    }

    public void clearObserver() {
        observerList.clear();
    }

    public interface TimerObserver {
        void onTick();
    }

    /**
     * A cancelled Timer cannot be scheduled again and start is private, so this instance stops for
     * good; runnables already posted to the handler may still run once.
     */
    public void stop() {
        timer.cancel();
        timer.purge();
    }
}

package com.sylelix.epodroznik.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * An action run once, a given number of seconds after start, on the main thread, unless it is
 * cancelled before.
 */
public abstract class CancellableDelayedAction {

    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            if (!cancelled) {
                executeAction();
            }
        }
    };

    /**
     * @param delay
     *        seconds from start to the action
     */
    public CancellableDelayedAction(long delay) {
        this.delay = delay;
    }

    public void start() {
        handler.postDelayed(action, delay * 1000);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(action);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void executeAction();
}

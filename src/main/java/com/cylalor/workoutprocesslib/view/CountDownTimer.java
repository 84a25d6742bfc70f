/*
 * Drives a countdown from the elapsed-realtime clock: start fixes an end time from the remaining
 * millis and runs a self-reposting tick that recomputes the remainder and notifies the listener.
 */
package com.cylalor.workoutprocesslib.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper, one tick per interval. pause() stops the ticks and keeps the
 * time left, so a later start() goes on from there; cancel() stops it for good.
 */
public class CountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private long millisLeft;
    private long endTime;
    private boolean cancelled;
    private boolean running;
    private TickListener listener;

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Recomputed from the clock on each tick, so late posts don't make the countdown
            // drift.
            millisLeft = endTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                if (listener != null) listener.onFinish();
                return;
            }
            if (listener != null) listener.onTick(millisLeft);
            // The shorter wait lands the final tick on the end time: with an interval of 1000 and
            // 300 left, it reposts after 300 and then finishes.
            handler.postDelayed(this, Math.min(interval, millisLeft));
        }
    };

    public CountDownTimer(long millisInFuture, long interval) {
        this.millisLeft = millisInFuture;
        this.interval = interval;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (cancelled) return;
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        running = true;
        // Runs the first tick at once, so onTick fires inside start.
        tick.run();
    }

    public void pause() {
        handler.removeCallbacks(tick);
        if (!running) return;
        running = false;
        millisLeft = Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    public void cancel() {
        // start checks this flag, so a cancelled timer never runs again.
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}

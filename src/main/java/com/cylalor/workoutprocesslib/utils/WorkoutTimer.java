/*
 * Holds one shared Java Timer that fires once per second and posts an IntValueHolder of elapsed
 * and remaining counts to the default EventBus. Each schedule call cancels the previous timer
 * before creating a new one. Posts come from the timer's background thread, so subscribers that
 * touch views pick a main-thread mode, as RestFragment does. elapsedSeconds persists across
 * schedule and stop calls, since nothing here resets it.
 */
package com.cylalor.workoutprocesslib.utils;

import com.cylalor.workoutprocesslib.config.IntValueHolder;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class WorkoutTimer {

    private static WorkoutTimer instance;

    private Timer timer;

    private int elapsedSeconds;

    private int remainingSeconds;

    private WorkoutTimer() {
    }

    /**
     * Cancelling and purging drops all queued tasks, and nulling lets the next schedule create a
     * fresh Timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public static WorkoutTimer getInstance() {
        if (instance == null) {
            synchronized (WorkoutTimer.class) {
                if (instance == null)
                    instance = new WorkoutTimer();
            }
        }
        return instance;
    }

    private void createTimer() {
        timer = new Timer();
    }

    public void startTimer() {
        // Passes a limit of 30 * 60 * 1000 = 1,800,000 counts.
        startWithLimit(30 * 60 * 1000);
    }

    public void startWithLimit(final int limit) {
        final int interval = 1000;
        schedule(limit, interval);
    }

    public void schedule(final int limit, int interval) {
        cancelTimer();

        createTimer();
        // The first run waits interval milliseconds, then repeats every 1000 ms whatever interval
        // is. With a limit of 3 from zero, the timer posts (1,2), (2,1) and (3,0), then the fourth
        // run stops it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ++elapsedSeconds;
                if (elapsedSeconds <= limit) {
                    remainingSeconds = limit - elapsedSeconds;
                    EventBus.getDefault().post(new IntValueHolder(elapsedSeconds, remainingSeconds));
                } else {
                    stop();
                }
            }
        }, interval, 1000);
    }

    public void stop() {
        cancelTimer();
    }
}

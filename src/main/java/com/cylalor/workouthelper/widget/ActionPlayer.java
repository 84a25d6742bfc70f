/*
 * Loops an action's frames in an ImageView on the main thread: start posts a runnable that shows
 * the current frame, advances the index and reposts itself after that frame's duration. While
 * paused, the loop keeps polling at the same frame without drawing. release clears the playing
 * flag and the pending post.
 */
package com.cylalor.workouthelper.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Plays an action's frames in the image view, each for its own duration, over and over.
 */
public class ActionPlayer {
    private final Activity activity;
    private final ImageView imageView;
    private final ActionFrames actionFrames;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean playing;
    private boolean paused;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing || actionFrames.frames.isEmpty()) {
                return;
            }
            // The index only grows and the modulo wraps it: with 3 frames, index 4 shows frame 1.
            ActionFrame frame = actionFrames.frames.get(index % actionFrames.frames.size());
            if (!paused) {
                show(frame);
                index++;
            }
            // A zero or negative duration would repost at once, so the delay is held to at least 1
            // ms.
            handler.postDelayed(this, Math.max(frame.duration, 1));
        }
    };

    public ActionPlayer(Activity activity, ImageView imageView, ActionFrames actionFrames) {
        this.activity = activity;
        this.imageView = imageView;
        this.actionFrames = actionFrames;
    }

    private void show(ActionFrame frame) {
        // Urls that WorkoutDataUtils reports as asset paths open from the app's assets after
        // stripAssetPrefix, the rest as plain files; an exception is only logged and leaves the
        // previous image shown.
        try (InputStream in = WorkoutDataUtils.isAssetPath(frame.url)
                ? activity.getAssets().open(WorkoutDataUtils.stripAssetPrefix(frame.url))
                : new FileInputStream(frame.url)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (!playing) {
            playing = true;
            handler.post(nextFrame);
        }
    }

    public void release() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPlaying() {
        return playing;
    }
}

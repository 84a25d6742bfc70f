/*
 * Runs a main-thread loop: start posts a runnable that takes the next frame from playedFrames,
 * decodes it scaled toward the given width and height, and reposts after that frame's duration.
 * While paused, the loop still advances the index and reposts but draws nothing. release stops it.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Plays an action's frames in an ImageView, each for its own duration, over and over: the 2D frames
 * when the preferred kind's list is empty. Frame paths are files or "file:///android_asset/" paths;
 * a frame that cannot be read is skipped.
 */
public class TimerView {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ImageView imageView;
    private final ActionFrames frames;
    private final int width;
    private final int height;
    private int index;
    private boolean running;
    private boolean paused;
    private boolean timed;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            List<ActionFrame> list = playedFrames();
            // playedFrames is read on every tick, so an empty preferred list switches to the 2D
            // frames once entry 0 exists.
            if (!running || list.isEmpty()) return;
            ActionFrame frame = list.get(index++ % list.size());
            if (!paused) {
                Bitmap bitmap = decode(frame.url);
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
            // Zero or negative durations fall back to one second.
            handler.postDelayed(this, frame.duration > 0 ? frame.duration : 1000);
        }
    };

    public TimerView(Context context, ImageView imageView, ActionFrames frames, int width, int height) {
        this.context = context;
        this.imageView = imageView;
        this.frames = frames;
        this.width = width;
        this.height = height;
    }

    /** Whether the action is timed; the frames play the same way either way. */
    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    public void start() {
        // A missing frames object or list leaves the view idle instead of failing later in the
        // loop.
        if (running || frames == null || frames.frames == null) return;
        running = true;
        handler.post(next);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        running = false;
        handler.removeCallbacks(next);
    }

    /** The preferred kind's frames, or the 2D frames (entry 0) when that kind has none. */
    private List<ActionFrame> playedFrames() {
        ActionFrames twoD = frames.getDownloadedActionFramesMap().get(0);
        // An empty preferred list with no entry 0 stays empty, and the loop then stops at its next
        // check.
        return frames.frames.isEmpty() && twoD != null ? twoD.frames : frames.frames;
    }

    private Bitmap decode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight.
            options.inJustDecodeBounds = true;
            read(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still covers the target: a 2000x1500
            // image for 400x300 goes 1, 2, 4 and stops, since 2000/8 is below 400.
            while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            return read(path, options);
        } catch (Exception e) {
            // Any read or decode failure gives null, and the caller then keeps the previous image.
            return null;
        }
    }

    private Bitmap read(String path, BitmapFactory.Options options) throws Exception {
        try (InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length())) : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}

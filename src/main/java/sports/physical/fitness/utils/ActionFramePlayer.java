/*
 * Plays a frame animation in an ImageView through a loop between two threads. A FrameTask on the
 * single-thread executor decodes the frame at frameIndex and posts it as a delayed message. The
 * handler, on the constructing thread's looper, shows that frame and submits the next task.
 * setPaused(false) starts the loop and setPaused(true) breaks it by dropping queued messages and
 * pending tasks. stop tears down the handler, executor, context and view for good, and frameIndex,
 * context and handler are shared by both threads.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionFramePlayer {
    private ImageView imageView;

    private com.cylalor.workouthelper.vo.ActionFrames actionFrames;
    private volatile int frameIndex = 0;
    private volatile Context context;

    private Handler handler;
    /**
     * Holds each submitted task until it removes itself at the end of run or cancelTasks empties
     * the map.
     */
    private ConcurrentHashMap<FrameTask, Future<?>> pendingTasks = new ConcurrentHashMap<>();

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private void cancelTasks() {
        if (pendingTasks != null) {
            for (Map.Entry<FrameTask, Future<?>> entry : pendingTasks.entrySet()) {
                entry.getKey().cancel();
                entry.getValue().cancel(true);
            }
            pendingTasks.clear();
        }
    }

    /**
     * The handler binds to the calling thread's looper and handleMessage updates imageView, so
     * construct the player on the view's thread.
     */
    public ActionFramePlayer(Context context, ImageView imageView, com.cylalor.workouthelper.vo.ActionFrames actionFrames, int workoutId, int newExerciseId, String newExerciseType) {
        this.context = context;
        this.imageView = imageView;
        this.actionFrames = actionFrames;
        handler = new FrameHandler(Looper.myLooper());
    }

    public ActionFramePlayer(Context context, ImageView imageView, com.cylalor.workouthelper.vo.ActionFrames actionFrames, int workoutId, int newExerciseId) {
        this(context, imageView, actionFrames, workoutId, newExerciseId, "");
    }

    /**
     * Leaves actionFrames null, so call setActionFrames before playback; FrameTask reads it
     * without a null check.
     */
    public ActionFramePlayer(Context context, ImageView imageView, int workoutId, int newExerciseId, String newExerciseType) {
        this.context = context;
        this.imageView = imageView;
        handler = new FrameHandler(Looper.myLooper());
    }

    /**
     * Errors are logged and reported by kind. Whenever the result is null, including a stream
     * BitmapFactory cannot decode or a context cleared by stop, a NULL event is also reported with
     * any earlier error text.
     */
    private Bitmap decodeFrame(String path) {
        Bitmap bitmap = null;
        String errorMsg = "";
        try {
            if (context != null) {
                try (InputStream in = com.cylalor.workouthelper.WorkoutHelper.getInstance().openInputStream(context, path)) {
                    bitmap = BitmapFactory.decodeStream(new com.zj.lib.zoe.CountingInputStream(in));
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            errorMsg = "图片解密失败-OOM-";
            errorMsg += e.getClass() + " " + e.getMessage();
            EventLogger2.logEventWithParams(context, "图片解密失败", "OOM", e.getClass() + " " + e.getMessage());
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(context, "图片解密失败-OOM");
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg = "图片解密失败-IO-";
            errorMsg += e.getClass() + " " + e.getMessage();
            EventLogger2.logEventWithParams(context, "图片解密失败", "IO", e.getClass() + " " + e.getMessage());
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(context, "图片解密失败-IO");
        } catch (Exception e) {
            errorMsg = "图片解密失败-ERROR-";
            errorMsg += e.getClass() + " " + e.getMessage();
            e.printStackTrace();
            EventLogger2.logEventWithParams(context, "图片解密失败", "ERROR", e.getClass() + " " + e.getMessage());
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(context, "图片解密失败");
        }
        if (bitmap == null) {
            EventLogger2.logEventWithParams(context, "图片解密失败", "NULL", errorMsg);
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(context, errorMsg);
        }
        return bitmap;

    }

    private void scheduleNext() {
        if (executor != null && !executor.isShutdown()) {

            FrameTask task = new FrameTask();
            Future<?> taskFuture = executor.submit(task);
            pendingTasks.put(task, taskFuture);
        }
    }

    /**
     * The old bitmap is detached before the new one is set and is recycled only afterwards, so the
     * view is not left drawing a recycled bitmap. Passing null clears the view and frees the
     * current frame. The drawable is cast to BitmapDrawable without a check.
     */
    private void showBitmap(Bitmap bitmap) {
        if (imageView != null) {
            Bitmap oldBitmap = null;
            if (imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null && !((BitmapDrawable) imageView.getDrawable()).getBitmap().isRecycled()) {
                oldBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                imageView.setImageBitmap(null);
            }
            if (BitmapUtils.isBitmapUsable(bitmap)) {
                imageView.setImageBitmap(bitmap);
            }
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
    }

    public void setActionFrames(com.cylalor.workouthelper.vo.ActionFrames actionFrames) {
        this.actionFrames = actionFrames;
    }

    /**
     * Shows frame 0 at once on the calling thread and leaves frameIndex at 1 for the next task,
     * but schedules no task itself. An empty frame list throws in get and the exception is
     * swallowed.
     */
    public void restart() {
        frameIndex = 0;
        try {
            if (actionFrames != null && actionFrames.frames.get(frameIndex) != null) {
                showBitmap(decodeFrame(actionFrames.frames.get(frameIndex).url));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        frameIndex++;
    }

    /**
     * Clearing before scheduling means resuming does not start a second loop beside an old one.
     */
    public void setPaused(boolean paused) {
        Log.v("ActionPlayer", "setPaused=" + paused);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelTasks();
        if (!paused) {
            scheduleNext();
        }
    }

    public void stop() {
        stop(true);
    }

    /**
     * Order matters here. The loop is stopped and the handler dropped first so later tasks post
     * nothing; then the executor shuts down, the context is cleared and the shown frame is
     * recycled. clearView removes every child of the parent, not just imageView. Afterwards
     * scheduleNext does nothing, so playback cannot resume.
     */
    public void stop(boolean clearView) {
        Log.v("ActionPlayer", "stop");
        setPaused(true);
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        synchronized (this) {
            context = null;
        }
        Log.v("ActionPlayer", "mContext = null");
        showBitmap(null);
        if (clearView && imageView != null && imageView.getParent() != null) {
            try {
                ((ViewGroup) imageView.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        imageView = null;
        // This call repeats to drop any task registered during teardown.
        cancelTasks();
    }


    private class FrameTask implements Runnable {
        private AtomicBoolean running = new AtomicBoolean();


        public void cancel() {
            running.set(false);
        }

        @Override
        public void run() {
            running.set(true);
            if (running.get()) {
                // Wraps to the first element once the index reaches frames.size().
                if (frameIndex >= actionFrames.frames.size()) {
                    frameIndex = 0;
                }
                // If the frames are not downloaded or the player is stopped, nothing is posted and
                // the loop ends until setPaused(false) runs again.
                if (actionFrames.isDownloaded() && handler != null) {
                    Bitmap bitmap = decodeFrame(actionFrames.frames.get(frameIndex).url);
                    // Example: with frameIndex 0 and 4 frames, the delay is read from
                    // frames.get(3).duration, the last element.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = bitmap;
                    // Drops any frame still queued, so only the newest decode is shown.
                    handler.removeMessages(0);
                    // delay comes from the previous frame's duration
                    handler.sendMessageDelayed(msg, actionFrames.frames.get(frameIndex == 0 ? (actionFrames.frames.size() - 1) : frameIndex - 1).duration);
                    // frameIndex is advanced after posting, so the next task decodes the following
                    // frame.
                    frameIndex++;
                }
                pendingTasks.remove(this);
            }

        }
    }

    private class FrameHandler
            extends Handler {
        public FrameHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // Scheduling after showing means frame i + 1 is decoded only once frame i is on
                // screen, so decode time adds to each frame's delay.
                showBitmap(bitmap);
                scheduleNext();
            } else {
                super.handleMessage(msg);
            }
        }
    }
}

/*
 * Plays a list of image frames in a loop inside an ImageView. FrameLoader runs on a single
 * background thread: it decodes the frame at mCurrentIndex and posts the bitmap to FrameHandler
 * with a delay. FrameHandler shows the bitmap on the Looper thread and queues the next loader, so
 * each shown frame schedules one more load. mCurrentIndex and mFutures are shared by both threads.
 * attachView must run first, or mImageView stays null and decoded bitmaps are never shown; after
 * stop the executor is shut down and the handler cleared, so no further frames load.
 */
package com.cytevex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.decode.AoeUtils
import com.cytevex.widget.actionplayview.R
import com.zj.lib.zoe.CountingInputStream
import com.cylalor.workouthelper.vo.ActionFrame
import com.cylalor.workouthelper.vo.ActionFrames
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 基于时间轴的帧播放器。
 */
open class ImagePlayer(context: Context) :
    ActionPlayer2(context) {
    /**
     * Defaults to an empty list, so a loader that runs before setActionFrames finds no frames and
     * does nothing.
     */
    private var mActionFrames: ActionFrames = ActionFrames(emptyList())
    /**
     * Volatile because the loader thread and the thread calling setActionFrames both read and
     * write it.
     */
    @Volatile
    private var mCurrentIndex = 0
    private var playView: ActionPlayView? = null
    // 图片所在的View
    private var mImageView: ImageView? = null
    private var mPlaying = false

    /**
     * Bound to the constructing thread's Looper, so the player must be created on a thread that
     * has one, or the !! throws. stop sets it to null, after which every call made through it is
     * skipped.
     */
    private var mHandler: FrameHandler? = FrameHandler(Looper.myLooper()!!)

    // 单个线程，按顺序执行
    private val mExecutor = Executors.newSingleThreadExecutor()
    /**
     * Pairs each submitted loader with its Future, so cancelFrames can both clear the loader's
     * flag and interrupt its task.
     */
    private val mFutures: ConcurrentHashMap<FrameLoader, Future<*>> =
        ConcurrentHashMap<FrameLoader, Future<*>>()

    /**
     * One decode step: loads the bitmap for the current index and hands it to the handler, which
     * starts the next step.
     */
    private inner class FrameLoader : Runnable {
        // Cleared by cancel. It also serves as the lock that keeps cancel from landing between the
        // last check and the posting of the message.
        private val mRunning: AtomicBoolean =
            AtomicBoolean(true)

        fun cancel() {
            synchronized(mRunning) {
                mRunning.set(false)
            }
        }

        override fun run() {
            if (!mRunning.get()) {
                return
            }

            // 播放图片。
            if (mCurrentIndex >= mActionFrames.frames.size) {
                // Wraps to the first frame once the index passes the end, e.g. with 3 frames index
                // 3 becomes 0.
                mCurrentIndex = 0
            }

            // With zero or one frame nothing is decoded or posted, so the chain ends and the frame
            // shown by setActionFrames stays on screen.
            if (mActionFrames.frames.size > 1) {
                // 交给 Handler 显示 bitmap
                val frame = mActionFrames.frames[mCurrentIndex]
                val imagePath: String = frame.url
                val bmp = decodeBitmap(imagePath)

                // 解码失败（如 OOM）时直接返回
                if (bmp == null) {
                    // Posting nothing here ends playback until setPaused(false) or resume queues a
                    // new loader. This loader also stays in mFutures until cancelFrames clears it.
                    return
                }
                val msg = Message.obtain()
                msg.what = 0
                msg.obj = bmp

                // Because cancel takes the same lock, one of two things happens. Either cancel
                // runs first and the bitmap is recycled without being posted, or the message is
                // already queued and setPaused's second removeMessages drops it.
                synchronized(mRunning) {
                if (!mRunning.get()) {
                    bmp.recycle()
                    return
                }
                mHandler?.removeMessages(0)
                // The delay is the duration of the previous frame, the one on screen now. With
                // durations 100, 200 and 300, index 1 waits 100 ms, and index 0 waits 300 ms for
                // the last frame.
                mHandler?.sendMessageDelayed(
                    msg, mActionFrames.frames[
                        if (mCurrentIndex == 0) mActionFrames.frames.size - 1 else mCurrentIndex - 1
                    ].duration.toLong()
                )
                }

                // Advanced only after a successful post, so a failed decode leaves the index on
                // the same frame.
                mCurrentIndex++
            }
            mFutures.remove(this)
        }
    }

    private inner class FrameHandler(looper: Looper) :
        Handler(looper) {
        /**
         * Shows the decoded bitmap and then queues the next decode, which keeps the loop going one
         * frame at a time.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val bitmap = msg.obj as Bitmap
                    displayBitmap(bitmap)

                    scheduleFrameLoad()
                }

                else -> super.handleMessage(msg)
            }
        }
    }

    private fun scheduleFrameLoad() {
        // Once stop has shut the executor down, no new loaders are queued.
        if (!mExecutor.isShutdown) {
            val loader = FrameLoader()
            val future = mExecutor.submit(loader)
            mFutures.put(loader, future)
        }
    }

    /**
     * Recycles the previously shown bitmap only after the new one is set, so one frame bitmap
     * stays alive. Passing null clears the view and recycles the current bitmap. Any drawable on
     * the view is cast to BitmapDrawable.
     */
    private fun displayBitmap(bitmap: Bitmap?) {
        var oldBitmap: Bitmap? = null
        val drawable: Drawable? = mImageView?.drawable
        if (drawable != null) {
            val bmpDrawable = drawable as BitmapDrawable
            val b = bmpDrawable.bitmap
            if (b != null && !b.isRecycled) {
                oldBitmap = b
                mImageView?.setImageBitmap(null)
            }
        }
        if (isBitmapUsable(bitmap)) {
            mImageView?.setImageBitmap(bitmap)
        }
        if (oldBitmap != null && !oldBitmap.isRecycled) {
            oldBitmap.recycle()
        }
    }

    fun setPaused(pause: Boolean) {
        Log.v("ImagePlayer", "setPaused=$pause")
        // 删除之前的消息。
        mHandler?.removeMessages(0)

        // 中断队列中的任务
        cancelFrames()
        // This second removal drops a message that a loader posted after the first removal but
        // before cancelFrames cleared its flag.
        mHandler?.removeMessages(0)

        if (!pause) {
            mPlaying = true
            scheduleFrameLoad()
        } else {
            mPlaying = false
        }
    }

    /**
     * Tears the player down for good: it pauses, drops the handler, interrupts the executor and
     * recycles the shown bitmap. When clearViews is true it also removes every child of the image
     * view's parent, the watermark included.
     */
    fun stop(clearViews: Boolean) {
        Log.v("ImagePlayer", "stop")
        mPlaying = false
        setPaused(true)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        if (!mExecutor.isShutdown) {
            mExecutor.shutdownNow()
        }
        displayBitmap(null)
        if (clearViews) {
            if (mImageView?.parent != null) {
                try {
                    (mImageView?.parent as ViewGroup).removeAllViews()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        cancelFrames()
    }

    open fun useAoeDecoder(): Boolean {
        return ActionPlayer2.Companion.isUseAoe()
    }

    /**
     * 停止播放。
     */
    override fun stop() {
        this.stop(true)
    }

    override fun attachView(actionPlayView: ActionPlayView) {
        playView = actionPlayView
        if (actionPlayView.show2DWatermark) {
            // Added before the image view, so under default child drawing order the frames draw
            // over the watermark.
            val watermarkView = ImageView(context)
            watermarkView.setImageResource(R.drawable.img_2d_player_watermark)
            playView?.addView(watermarkView)
            watermarkView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            watermarkView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val imageView = ImageView(context)
        mImageView = imageView
        playView?.addView(imageView)
        // Read after addView, because addView gives default layout params to a view that has none.
        val mWidthLayoutParams = mImageView?.layoutParams
        mWidthLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mWidthLayoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 是否在播放。
     */
    override fun isPlaying(): Boolean {
        return mPlaying
    }

    /**
     * 暂停播放。
     */
    override fun pause() {
        setPaused(true)
    }


    /**
     * 设置要播放的动作资源路径列表。
     */
    override fun setActionFrames(frames: ActionFrames?) {
        var frames = frames
        if (frames == null) {
            return
        }

        // A null result leaves the previous frames and playback untouched.
        frames = resolveFrames(frames)
        if (frames == null) {
            return
        }

        mActionFrames = frames
        mCurrentIndex = 0

        // With an empty list the lookup throws and the exception is caught, so nothing is shown.
        // The later loader then wraps the index and stops.
        try {
            // 播放第一帧
            val frame: ActionFrame = mActionFrames.frames[mCurrentIndex]
            val imagePath: String = frame.url
            val bmp = decodeBitmap(imagePath)
            if (bmp != null) {
                displayBitmap(bmp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Set to 1 after frame 0 is shown, so the first loader decodes the second frame.
        mCurrentIndex++

        setPaused(false)
    }

    /**
     * 继续播放。
     */
    override fun resume() {
        // Restarts from the first frame of the current frames. The following setPaused(false)
        // cancels that loader and queues a fresh one.
        setActionFrames(mActionFrames)
        setPaused(false)
    }

    private fun isBitmapUsable(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    /**
     * When downloadedActionFramesMap has entries, returns the one under key 0, which may be null.
     * Otherwise returns the input unchanged.
     */
    fun resolveFrames(actionFrames: ActionFrames): ActionFrames? {
        // 如果存在子帧集，取第一个作为要播放的图片资源列表。
        if (actionFrames.downloadedActionFramesMap.size != 0) {
            return actionFrames.downloadedActionFramesMap[0]
        }

        return actionFrames
    }

    /**
     * Returns null on failure, because every Exception and OutOfMemoryError is caught and
     * BitmapFactory yields null for undecodable data. The stream is closed in finally, and an
     * error-level line is logged on every call; OOM and IO failures include their cause.
     */
    private fun decodeBitmap(imagePath: String): Bitmap? {
        var `is`: InputStream? = null
        var bmp: Bitmap? = null
        var error = ""
        try {
            `is` = openImageStream(context, imagePath)
            // The AoE path reads the whole stream into memory and decodes the byte array. The
            // other path decodes straight from a CountingInputStream wrapper.
            if (useAoeDecoder()) {
                val bytes = AoeUtils.readStreamBytes(`is`)
                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } else {
                var cis = CountingInputStream(`is`)
                bmp = BitmapFactory.decodeStream(cis)
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            error = "图片解密失败-OOM-" + e.javaClass.toString() + " " + e.message
        } catch (e: IOException) {
            e.printStackTrace()
            error = "图片解密失败-IO-" + e.javaClass.toString() + " " + e.message
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            Log.e("ImagePlayer", "loadBitmap: $error")
        }
        return bmp
    }

    @Throws(IOException::class)
    fun openImageStream(context: Context, imagePath: String): InputStream {
        // Paths marked as assets are opened from the app assets by their relative path; any other
        // path is opened as a file.
        return if (ActionPlayer2.Companion.isAssetPath(imagePath)) {
            context.assets.open(ActionPlayer2.Companion.getAssetRelativePath(imagePath))
        } else {
            FileInputStream(imagePath)
        }
    }

    /**
     * Clears each loader's flag and interrupts its task, then empties the map so later calls do
     * not touch them again.
     */
    private fun cancelFrames() {
        for (entry in mFutures.entries) {
            entry.key.cancel()
            entry.value.cancel(true)
        }
        mFutures.clear()
    }
}

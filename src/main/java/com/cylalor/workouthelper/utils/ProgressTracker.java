/*
 * Drives a 0–100 loading percentage through a listener in phases. Two timed stages post delayed
 * messages to a handler on the caller's looper, raising the value to 20 and then by up to another
 * 20. Download progress maps into a band that ends at 80, extraction maps into 80–100, and finish
 * sets 100. The three flags are shared between the public methods and the message callback, which
 * runs on that looper's thread. startFirstStage and startSecondStage begin the ticks; later
 * download, extract or finish calls mark the ticks done and, for valid input, remove the pending
 * ones.
 */
package com.cylalor.workouthelper.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 进度追踪器
 * 该类是跟百分比进度相关的，所有相关的控制，都需要经过该类的方法
 */
public class ProgressTracker {


    /**
     * preloadStarted records that stage one was started, which adds a 20-point base to stage two
     * and shifts the download band; loopFinished halts stage-one ticks; timerRunning halts
     * stage-two ticks.
     */
    private boolean preloadStarted = false, loopFinished = true, timerRunning = false;

    private int progress = 0;
    private ProgressListener listener;
    private Handler handler;

    public interface ProgressListener {
        void onProgress(int progress);
    }


    public ProgressTracker(Handler handler, ProgressListener listener) {
        this.listener = listener;
        // A private handler on the supplied handler's looper, so the handler argument must be
        // non-null; what 0 marks a stage-one tick, what 1 a stage-two tick, and arg1 carries the
        // tick count.
        this.handler = new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0: {
                        // Stage one ticks once a second for arg1 1 to 3, giving 6, 13 and 20 (for
                        // example 2/3*20 = 13.3, truncated to 13); the fourth tick, or any tick
                        // after loopFinished is set, ends the stage through stop, which leaves 20.
                        if (msg.arg1 <= 3 && !loopFinished) {
                            if (msg.arg1 <= 0) {
                                setProgress(0);
                            } else {
                                setProgress(((int) ((msg.arg1 / 3f) * 20)));
                            }
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = msg.arg1 + 1;
                            if (ProgressTracker.this.handler != null) {
                                ProgressTracker.this.handler.sendMessageDelayed(message, 1000);
                            }

                        } else {
                            stop();
                        }
                        break;
                    }
                    case 1: {
                        // Stage two ticks every 500 ms for arg1 1 to 6, adding up to 20 on a base
                        // of 20 when stage one was started, e.g. arg1 3 gives 10 + 20 = 30; after
                        // arg1 6, or once timerRunning is cleared, it stops posting and leaves the
                        // value as it was.
                        if (msg.arg1 <= 6 && timerRunning) {
                            if (msg.arg1 <= 0) {
                                setProgress(((preloadStarted) ? 20 : 0));
                            } else {
                                setProgress(((int) ((msg.arg1 / 6f) * 20)) + ((preloadStarted) ? 20 : 0));
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.arg1 = msg.arg1 + 1;

                            if (ProgressTracker.this.handler != null) {
                                ProgressTracker.this.handler.sendMessageDelayed(message, 500);
                            }

                        }
                        break;
                    }
                }
            }
        };
    }


    /**
     * Every value passes through here: negatives are dropped without notifying, values above 100
     * are clamped, and the listener runs on whichever thread called the setter.
     */
    private void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
//        进度不超过100
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    //完成整个加载过程
    public synchronized void finish() {
        if (handler != null) {
            // Clearing all queued ticks first keeps a late stage tick from lowering the value
            // after 100 is reported.
            handler.removeCallbacksAndMessages(null);
        }
        setProgress(100);
    }


    /**
     * 停止第一阶段的轮询
     * <p/>
     * 设置20的进度给界面，方便后续能重新加载进度
     */
    public synchronized void stop() {
        // Besides halting stage one it resets progress to 20, so calling it after higher progress
        // lowers the reported value.
        loopFinished = true;
        setProgress(20);
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public int getProgress() {
        return this.progress;
    }


    /**
     * 开始第一个轮询段的时间计算
     * 计算0%到20%的百分比
     */
    public synchronized void startFirstStage() {
        // The first tick arrives after one second with arg1 1; setting preloadStarted here changes
        // both the stage-two base and the download formula.
        loopFinished = false;
        preloadStarted = true;
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 1;
        if (handler != null) {
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * 开始第二个轮询段的时间计算
     * 在已有进度上再增加最多20%
     */
    public synchronized void startSecondStage() {
        // The first tick is also delayed one second; stage two can run alongside stage one because
        // the two use different message codes.
        timerRunning = true;
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 1;
        if (handler != null) {
            handler.sendMessageDelayed(msg, 1000);
        }
    }


    /**
     * 计算从20%到80%的百分比
     *
     * @param percentage 下载进度的比例
     */
    public synchronized void setDownloadProgress(float percentage) {
        // percentage is a 0–1 fraction; zero or negative input only marks stage one finished, so a
        // still-pending stage-one tick will then call stop and report 20.
        loopFinished = true;
        if (percentage <= 0) {
            return;
        }
        if (handler != null)
            handler.removeMessages(0);
        // With stage one started, 0.5 maps to 0.5*40 + 40 = 60; without it, to 0.5*60 + 20 = 50;
        // either way 1.0 reaches 80, where extraction begins.
        float percent = percentage;
        if (timerRunning) {
            timerRunning = false;
            if (handler != null)
                handler.removeMessages(1);
        }
//        在前面阶段的进度上加上下载进度
        setProgress((int) ((preloadStarted) ? percent * 40 + 20 + 20 : percent * 60 + 20));
    }

    /**
     * 计算解压缩的进度
     *
     * @param percentage 解压的百分比
     */
    public synchronized void setExtractProgress(float percentage) {
        loopFinished = true;
        timerRunning = false;
        if (percentage >= 0) {
            if (handler != null)
                handler.removeMessages(0);
            // Maps a 0–1 fraction into 80–100, e.g. 0.5 gives 90; negative input changes nothing
            // but the flags.
            setProgress((int) ((100 - 20) + percentage * 20));
        }
    }

}

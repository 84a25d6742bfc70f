/*
 * Fetches an image URL on a new thread, decodes it into a Bitmap, and reports onSuccess or
 * onFailure through BitmapCallback, either posted to the main thread or run on the worker.
 */
package com.obrobex.baseadlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an ad's image off the main thread.
 */
public class ImageLoader {
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    // onMainThread: deliver the result on the main thread
    public static void loadBitmap(Context context, String url, BitmapCallback callback, boolean onMainThread) {
        // Each call starts its own thread with no pool or cache, so the same URL is downloaded
        // again on every call.
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An effectively final copy, so the lambda can capture it.
            Bitmap result = bitmap;
            Runnable deliver = () -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            };
            if (onMainThread) {
                new Handler(Looper.getMainLooper()).post(deliver);
            } else {
                // The callback then runs on the worker thread and must not touch views.
                deliver.run();
            }
        }).start();
    }
}

/*
 * Glide stream loader for string models. An app asset URI is opened through the AssetManager, and
 * any other string is opened as a file path. getResourceFetcher creates one AssetFetcher per
 * request, passing the Context held through a weak reference. Glide then calls loadData on the
 * fetcher, and either cleanup or cancel, which closes the stream and drops the Context.
 */
package com.zj.lib.zoe.image;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.zj.lib.zoe.CountingInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssetUriLoader implements StreamModelLoader<String> {
    private WeakReference<Context> contextRef;

    public AssetUriLoader(Context context) {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        WeakReference weakReference = this.contextRef;
        // The Context is weakly held, so the fetcher may get null if it has already been
        // collected.
        return new AssetFetcher(weakReference == null ? null : (Context) weakReference.get(), model);
    }

    public static String getAssetPath(String url) {
        return url.substring(url.indexOf("file:///android_asset/") + "file:///android_asset/".length());
    }

    private InputStream openStream(Context context, String model) throws IOException {
        if (isAssetUri(model)) {
            return context.getAssets().open(getAssetPath(model));
        }
        // Any model that is not an asset URI is treated as a plain filesystem path.
        return new FileInputStream(model);
    }

    private static boolean isAssetUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.contains("file:///android_asset/");
    }

    public class AssetFetcher implements DataFetcher<InputStream> {
        private Context context;
        private volatile boolean cancelled;
        private final String model;
        private InputStream stream;

        public AssetFetcher(Context context, String model) {
            this.model = model;
            this.context = context;
        }

        @Override
        public InputStream loadData(Priority priority) throws IOException {
            // A cancel that comes before loading skips opening a stream entirely, and Glide
            // receives null.
            if (this.cancelled) {
                return null;
            }
            // The opened stream is wrapped and kept in a field so that cleanup can close it later.
            this.stream = new CountingInputStream(AssetUriLoader.this.openStream(this.context, this.model));
            return this.stream;
        }

        @Override
        public void cleanup() {
            InputStream inputStream = this.stream;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                } finally {
                    // The field is cleared even if close fails, so a second cleanup does nothing.
                    this.stream = null;
                }
            }
            this.context = null;
        }

        @Override
        public void cancel() {
            this.context = null;
            this.cancelled = true;
        }

        @Override
        public String getId() {
            // Glide uses this as the cache key, so two identical model strings share cached
            // results.
            return this.model;
        }
    }

}

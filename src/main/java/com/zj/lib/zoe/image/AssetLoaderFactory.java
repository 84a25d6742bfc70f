/*
 * Glide factory whose loaders fetch GlideUrl models as InputStreams through Glide's
 * HttpUrlGlideUrlLoader.
 */
package com.zj.lib.zoe.image;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import java.io.InputStream;

public class AssetLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * One cache of up to 500 URL models, held by the factory and handed to every loader that build
     * creates, so they all share it.
     */
    private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache(500);

    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new HttpUrlGlideUrlLoader(this.modelCache);
    }

    @Override
    public void teardown() {
    }
}

/*
 * Glide module that sets no builder options and routes loading from GlideUrl to InputStream
 * through AssetLoaderFactory.
 */
package com.zj.lib.zoe.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class ZoeGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide register) {
        // Registering replaces Glide's default factory for this model-to-data pair.
        register.register(GlideUrl.class, InputStream.class, new AssetLoaderFactory());
    }
}

/*
 * Starts a Glide request that reads a named asset or file through AssetUriLoader.
 */
package com.zj.lib.zoe.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.DrawableTypeRequest;

public class GlideAssetLoader {
    public static DrawableTypeRequest<String> load(Context context, String name) {
        DrawableTypeRequest<String> builder = Glide.with(context).using(new AssetUriLoader(context)).load(name);
        // Skips Glide's disk cache, so decoded images are not written to disk.
        builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        return builder;
    }
}

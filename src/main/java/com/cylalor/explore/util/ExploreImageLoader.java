/*
 * Returns a Glide request for an image URL. Without an encryption key the URL goes to Glide
 * directly; otherwise the key is kept as is for an asset path, or stripped of its file prefix, and
 * loaded through GlideAssetLoader.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.zoe.image.GlideAssetLoader;

public class ExploreImageLoader {

    public static com.bumptech.glide.DrawableTypeRequest<String> loadImage(Context context, String imageUrl) {
        String encryptionKey = ExploreUtils.getEncryptionKey(imageUrl);
        if (TextUtils.isEmpty(encryptionKey)) {
            return com.bumptech.glide.Glide.with(context).load(imageUrl);
        }
        String newUrl = ExploreFileUtils.isAssetPath(encryptionKey) ? encryptionKey : ExploreFileUtils.stripFilePrefix(encryptionKey);
        return GlideAssetLoader.load(context, newUrl);
    }

}

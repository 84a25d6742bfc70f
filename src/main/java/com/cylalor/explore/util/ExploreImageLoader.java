package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.zoe.image.GlideAssetLoader;

public class ExploreImageLoader {

    public static e.b.a.c_2<String> loadImage(Context context, String imageUrl) {
        String encryptionKey = ExploreUtils.getEncryptionKey(imageUrl);
        if (TextUtils.isEmpty(encryptionKey)) {
            // No key means the URL is loaded unchanged.
            return e.b.a.g_2.u(context).l(imageUrl);
        }
        // When a key is found, the key itself is the path. Asset paths are used as-is; others have
        // the file prefix removed first.
        String newUrl = ExploreFileUtils.isAssetPath(encryptionKey) ? encryptionKey : ExploreFileUtils.stripFilePrefix(encryptionKey);
        return GlideAssetLoader.load(context, newUrl);
    }

}

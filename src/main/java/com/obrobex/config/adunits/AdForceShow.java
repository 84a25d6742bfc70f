/*
 * Decides whether ads may be shown. Since alwaysAllow returns true and || short-circuits,
 * shouldShowAd returns true without reading the cached switch.
 */
package com.obrobex.config.adunits;

import android.content.Context;

import com.obrobex.baseadlib.cache.AdCacheReader;

public class AdForceShow {
    /**
     * 0 means not read yet; readForceShow sets it to 1 or -1.
     */
    private static int forceShowState = 0;

    public static boolean shouldShowAd(Context context) {
        return alwaysAllow() || readForceShow(context);
    }

    // 始终允许展示广告
    public static boolean alwaysAllow() {
        return true;
    }

    // 只读取一次 ad_force_show 开关并缓存结果（1 为开，-1 为关）
    private static boolean readForceShow(Context context) {
        if (forceShowState == 0) {
            try {
                boolean show = AdCacheReader.getBoolean(context, "ad_force_show", false);
                forceShowState = (show ? 1 : -1);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return forceShowState == 1;
    }
}

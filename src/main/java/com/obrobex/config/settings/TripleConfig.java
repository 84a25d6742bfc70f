package com.obrobex.config.settings;

import android.content.Context;

import com.obrobex.baseadlib.cache.AdCacheReader;

/**
 * An AdMob unit id with its two alternative ids ("_adh", "_ads"), which the ad cache may set.
 */
public class TripleConfig {
    private final String first;
    private final String second;
    private final String third;

    public TripleConfig(Context context, String id) {
        first = id;
        second = AdCacheReader.getString(context, id + "_adh", "");
        third = AdCacheReader.getString(context, id + "_ads", "");
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}

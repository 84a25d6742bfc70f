/*
 * Holds one unit path, given at construction and returned unchanged by getUrl.
 */
package com.obrobex.config.settings;

import android.content.Context;

/**
 * An Ad Manager unit path.
 */
public class UrlConfig {
    private final String url;

    public UrlConfig(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

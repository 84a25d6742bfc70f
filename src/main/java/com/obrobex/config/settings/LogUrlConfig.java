/*
 * Passes context and unit path unchanged to UrlConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class LogUrlConfig extends UrlConfig {
    public LogUrlConfig(Context context, String url) {
        super(context, url);
    }
}

/*
 * Passes context and unit path unchanged to UrlConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ApiUrlConfig extends UrlConfig {
    public ApiUrlConfig(Context context, String url) {
        super(context, url);
    }
}

/*
 * Passes context and unit path unchanged to UrlConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ServerUrlConfig extends UrlConfig {
    public ServerUrlConfig(Context context, String url) {
        super(context, url);
    }
}

/*
 * Passes context and unit path unchanged to UrlConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ReportUrlConfig extends UrlConfig {
    public ReportUrlConfig(Context context, String url) {
        super(context, url);
    }
}

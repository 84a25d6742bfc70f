/*
 * Passes context and id unchanged to WrappedConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class WrappedConfigFour extends WrappedConfig {
    public WrappedConfigFour(Context context, String id) {
        super(context, id);
    }
}

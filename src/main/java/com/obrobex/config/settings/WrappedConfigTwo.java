/*
 * Passes context and id unchanged to WrappedConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class WrappedConfigTwo extends WrappedConfig {
    public WrappedConfigTwo(Context context, String id) {
        super(context, id);
    }
}

/*
 * Passes context and id unchanged to TripleConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class TripleConfigOne extends TripleConfig {
    public TripleConfigOne(Context context, String id) {
        super(context, id);
    }
}

/*
 * Passes context and id unchanged to TripleConfig, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class TripleConfigFour extends TripleConfig {
    public TripleConfigFour(Context context, String id) {
        super(context, id);
    }
}

/*
 * Passes its ids unchanged to PairConfig; SmaatoLoader uses it for interstitials.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class PairConfigOne extends PairConfig {
    public PairConfigOne(Context context, String spaceId, String publisherId) {
        super(context, spaceId, publisherId);
    }
}

/*
 * Passes its ids unchanged to PairConfig; SmaatoLoader uses it for banners.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class PairConfigTwo extends PairConfig {
    public PairConfigTwo(Context context, String spaceId, String publisherId) {
        super(context, spaceId, publisherId);
    }
}

/*
 * Passes its ids unchanged to PairConfig; SmaatoLoader uses it for native slots.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class PairConfigThree extends PairConfig {
    public PairConfigThree(Context context, String spaceId, String publisherId) {
        super(context, spaceId, publisherId);
    }
}

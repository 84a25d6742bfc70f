package com.obrobex.config.settings;

import android.content.Context;

/**
 * A Smaato space id with its publisher id.
 */
public class PairConfig {
    public final String spaceId;
    public final String publisherId;

    public PairConfig(Context context, String spaceId, String publisherId) {
        this.spaceId = spaceId;
        this.publisherId = publisherId;
    }
}

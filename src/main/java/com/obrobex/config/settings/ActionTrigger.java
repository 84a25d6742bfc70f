package com.obrobex.config.settings;

import android.content.Context;

/**
 * A unit id of a source the placement lists keep no entry for.
 */
public class ActionTrigger {
    final String id;

    public ActionTrigger(Context context, String id) {
        this.id = id;
    }
}

/*
 * Passes context and id unchanged to ActionTrigger, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ActionTriggerSeven extends ActionTrigger {
    public ActionTriggerSeven(Context context, String id) {
        super(context, id);
    }
}

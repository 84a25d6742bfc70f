/*
 * Passes context and id unchanged to ActionTrigger, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ActionTriggerFive extends ActionTrigger {
    public ActionTriggerFive(Context context, String id) {
        super(context, id);
    }
}

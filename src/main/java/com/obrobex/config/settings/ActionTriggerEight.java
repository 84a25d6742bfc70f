/*
 * Passes context and id unchanged to ActionTrigger, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ActionTriggerEight extends ActionTrigger {
    public ActionTriggerEight(Context context, String id) {
        super(context, id);
    }
}

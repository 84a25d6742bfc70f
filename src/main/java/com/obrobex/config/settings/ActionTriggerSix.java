/*
 * Passes context and id unchanged to ActionTrigger, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ActionTriggerSix extends ActionTrigger {
    public ActionTriggerSix(Context context, String id) {
        super(context, id);
    }
}

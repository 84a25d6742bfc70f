/*
 * Passes context and id unchanged to ActionTrigger, adding no behaviour.
 */
package com.obrobex.config.settings;

import android.content.Context;

public class ActionTriggerThree extends ActionTrigger {
    public ActionTriggerThree(Context context, String id) {
        super(context, id);
    }
}

package com.obrobex.baseadlib.video;

import android.content.Context;

import com.obrobex.baseadlib.log.AdErrorReporter;
import com.obrobex.baseadlib.utils.DeviceUtils;

/**
 * Base of the placement controllers: the load flag and tag of the current load, the low-memory
 * check, and the end of a shown ad.
 */
public abstract class AdController {
    protected boolean loadFlag;
    protected String tag = "";

    protected boolean isRamLow(Context context) {
        return DeviceUtils.getInstance().isRamLow(context);
    }

    protected void closeAd(Context context) {
        AdErrorReporter.getInstance().log(context, getClass().getSimpleName() + ":closed " + tag);
    }
}

package com.pridelor.libbase.adlibrary;

import com.pridelor.libbase.adlibrary.adslot.AdSlot;

/**
 * Loads the framework's ad slots. No ad network is linked in, so every load reports no fill.
 */
public class AdManager {
    public static final int ERROR_NO_FILL = 3;
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void loadAd(AdSlot adSlot) {
        if (adSlot.getListener() != null) {
            adSlot.getListener().onAdError(ERROR_NO_FILL, "no fill: " + adSlot.getSlotId());
        }
    }
}

package com.obrobex.baseadlib.ads;

import com.obrobex.baseadlib.ads.listener.AdListener;

import java.util.ArrayList;

/**
 * A placement's sources in the order they are tried, with the listener that hears the result.
 */
public class AdRequestList extends ArrayList<AdConfigItem> {
    private final AdListener listener;

    public AdRequestList(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return listener;
    }
}

/*
 * Turns a Smaato id pair into an AdConfigItem appended to a placement list. Each public method
 * picks the adapter class name from SmaatoSdkInitializer and hands the pair to add, which builds
 * the request.
 */
package com.obrobex.smaato;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.config.settings.PairConfig;
import com.obrobex.config.settings.PairConfigOne;
import com.obrobex.config.settings.PairConfigThree;
import com.obrobex.config.settings.PairConfigTwo;

import java.util.ArrayList;

/**
 * Appends a Smaato entry (level "n") to a placement list; the native and banner slots use the
 * native-banner adapter.
 */
public class SmaatoLoader {
    public static void addInterstitial(ArrayList<AdConfigItem> list, PairConfigOne config) {
        add(list, SmaatoSdkInitializer.interstitialClassName, config, 0);
    }

    public static void addBanner(ArrayList<AdConfigItem> list, PairConfigTwo config, int layoutId) {
        add(list, SmaatoSdkInitializer.nativeBannerClassName, config, layoutId);
    }

    public static void addNative(ArrayList<AdConfigItem> list, PairConfigThree config, int layoutId) {
        add(list, SmaatoSdkInitializer.nativeBannerClassName, config, layoutId);
    }

    private static void add(ArrayList<AdConfigItem> list, String className, PairConfig config, int layoutId) {
        // A null config, or a null or empty space id, adds nothing, so the list keeps only its
        // other sources.
        if (config == null || config.spaceId == null || config.spaceId.isEmpty()) {
            return;
        }
        // The space id serves both as the request's id and as the "space_id" param; publisher_id
        // is stored even when it is null.
        AdRequest request = new AdRequest(config.spaceId);
        request.getParams().putString("space_id", config.spaceId);
        request.getParams().putString("publisher_id", config.publisherId);
        // A layout id of 0 means none, so interstitials, which pass 0, carry no "layout_id" param.
        if (layoutId != 0) {
            request.getParams().putInt("layout_id", layoutId);
        }
        list.add(new AdConfigItem(className, "n", request));
    }
}

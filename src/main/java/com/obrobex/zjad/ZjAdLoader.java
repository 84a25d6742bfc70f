/*
 * addBanner and addNative each append one AdConfigItem to the caller's list and differ only in the
 * class name string they pass; both take their request from layoutRequest.
 */
package com.obrobex.zjad;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdRequest;

import java.util.ArrayList;

/**
 * Appends the maker's own (house) ad to a banner or native list, always at level "n".
 */
public class ZjAdLoader {
    public static final String bannerClassName = "com.obrobex.zjad.ZjBannerAd";
    public static final String nativeClassName = "com.obrobex.zjad.ZjNativeAd";

    public static void addBanner(ArrayList<AdConfigItem> list, int layoutId) {
        list.add(new AdConfigItem(bannerClassName, "n", layoutRequest(layoutId)));
    }

    public static void addNative(ArrayList<AdConfigItem> list, int layoutId) {
        list.add(new AdConfigItem(nativeClassName, "n", layoutRequest(layoutId)));
    }

    /**
     * Builds a request for the "zjad" source; a layoutId of 0 leaves out the "layout_id" entry, so
     * 0 means that no layout is given.
     */
    private static AdRequest layoutRequest(int layoutId) {
        AdRequest request = new AdRequest("zjad");
        if (layoutId != 0) {
            request.getParams().putInt("layout_id", layoutId);
        }
        return request;
    }
}

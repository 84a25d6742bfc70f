/*
 * Provides static helpers that each append one AdConfigItem to a list the caller passes in. Each
 * builds an AdRequest from a URL config and an ad key. If the config is null or its URL is empty,
 * the helper returns and the list is left unchanged. Every request carries ad_for_child=false.
 * Each helper takes its own config class and adds its own AdType (STANDARD, POSITIONED, COVER,
 * LAYOUT or BASIC) and optional parameters. The list must not be null whenever the URL is present,
 * because add is called on it.
 */
package com.obrobex.admob;

import android.text.TextUtils;

import com.zaldadex.admanager.AdType;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.config.settings.ApiUrlConfig;
import com.obrobex.config.settings.LogUrlConfig;
import com.obrobex.config.settings.ReportUrlConfig;
import com.obrobex.config.settings.ServerUrlConfig;
import com.obrobex.config.settings.ValueHolder;

import java.util.ArrayList;

public class AdListBuilder {

    /**
     * Builds a STANDARD item whose only parameter is ad_for_child.
     */
    public static void addAdItem(ArrayList<AdConfigItem> adList, ServerUrlConfig adUrlConfig, String adKey) {
        if (adUrlConfig == null || TextUtils.isEmpty(adUrlConfig.getUrl())) {
            return;
        }
        AdRequest adRequest = new AdRequest(adUrlConfig.getUrl());
        adRequest.getParams().putBoolean("ad_for_child", false);
        AdConfigItem adConfigItem = new AdConfigItem(AdType.STANDARD, adKey, adRequest);
        adList.add(adConfigItem);
    }

    /**
     * Delegates with no position key and skipInit false, so it adds a POSITIONED item with
     * skip_init=false and no ad_position_key.
     */
    public static void addAdItemDefault(ArrayList<AdConfigItem> adList, ApiUrlConfig adUrlConfig, String adKey) {
        addAdItemWithPosition(adList, adUrlConfig, adKey, null, false);
    }

    /**
     * @param adUrlConfig: 广告url
     * @param adKey: 广告KEY
     * @param startPositionKey: 广告位置KEY
     */
    public static void addAdItemWithPosition(ArrayList<AdConfigItem> adList,
                                             ApiUrlConfig adUrlConfig,
                                             String adKey,
                                             ValueHolder startPositionKey,
                                             boolean skipInit) {
        // A null config and an empty URL are both ignored without any error.
        if (adUrlConfig == null || TextUtils.isEmpty(adUrlConfig.getUrl())) {
            return;
        }
        AdRequest adRequest = new AdRequest(adUrlConfig.getUrl());
        adRequest.getParams().putBoolean("ad_for_child", false);
        // skip_init is always stored, including when it is false.
        adRequest.getParams().putBoolean("skip_init", skipInit);
        // With a null holder, ad_position_key is left out. Otherwise the holder's current value is
        // read now and copied into the request.
        if (startPositionKey != null) {
            adRequest.getParams().putString("ad_position_key", startPositionKey.getValue());
        }
        AdConfigItem adConfigItem = new AdConfigItem(AdType.POSITIONED, adKey, adRequest);
        adList.add(adConfigItem);
    }

    /**
     * Delegates with skipInit false.
     */
    public static void addAdItemWithCover(ArrayList<AdConfigItem> adList, ReportUrlConfig adUrlConfig, String adKey, int layoutId, float holderWidth) {
        addAdItemWithCoverSkipInit(adList, adUrlConfig, adKey, layoutId, holderWidth, false);
    }

    public static void addAdItemWithCoverSkipInit(ArrayList<AdConfigItem> adList,
                                                  ReportUrlConfig adUrlConfig,
                                                  String adKey,
                                                  int layoutId,
                                                  float holderWidth,
                                                  boolean skipInit) {
        if (adUrlConfig == null || TextUtils.isEmpty(adUrlConfig.getUrl())) {
            return;
        }
        AdRequest adRequest = new AdRequest(adUrlConfig.getUrl());
        adRequest.getParams().putBoolean("ad_for_child", false);
        adRequest.getParams().putBoolean("skip_init", skipInit);
        // A layoutId of 0 means no layout, so layout_id is left out of the request.
        if (layoutId != 0) {
            adRequest.getParams().putInt("layout_id", layoutId);
        }
        // cover_width is stored only when it is positive: 320f is kept, while 0 or -1 leaves the
        // key out.
        if (holderWidth > 0) {
            adRequest.getParams().putFloat("cover_width", holderWidth);
        }
        AdConfigItem adConfigItem = new AdConfigItem(AdType.COVER, adKey, adRequest);
        adList.add(adConfigItem);
    }

    /**
     * Works like the cover variant but adds a LAYOUT item with no skip_init or cover_width.
     */
    public static void addAdItemWithLayout(ArrayList<AdConfigItem> adList, ReportUrlConfig adUrlConfig, String adKey, int layoutId) {
        if (adUrlConfig == null || TextUtils.isEmpty(adUrlConfig.getUrl())) {
            return;
        }
        AdRequest adRequest = new AdRequest(adUrlConfig.getUrl());
        adRequest.getParams().putBoolean("ad_for_child", false);
        if (layoutId != 0) {
            adRequest.getParams().putInt("layout_id", layoutId);
        }
        AdConfigItem adConfigItem = new AdConfigItem(AdType.LAYOUT, adKey, adRequest);
        adList.add(adConfigItem);
    }

    /**
     * Builds a BASIC item from a LogUrlConfig. Apart from the type and config class, it matches
     * addAdItem.
     */
    public static void addAdItemBasic(ArrayList<AdConfigItem> adList, LogUrlConfig adUrlConfig , String adKey) {
        if (adUrlConfig == null || TextUtils.isEmpty(adUrlConfig.getUrl())) {
            return;
        }
        AdRequest adRequest = new AdRequest(adUrlConfig.getUrl());
        adRequest.getParams().putBoolean("ad_for_child", false);
        AdConfigItem adConfigItem = new AdConfigItem(AdType.BASIC, adKey, adRequest);
        adList.add(adConfigItem);
    }
}

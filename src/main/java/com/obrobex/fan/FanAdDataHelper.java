/*
 * Builds a caller-owned list of ad requests from configured ad unit IDs. Each helper appends one
 * AdConfigItem of its format, keyed by the instance key. It adds nothing when the config is null
 * or its value is empty. Banner, native and native banner requests also carry params taken from,
 * or looked up by, the ValueHolder's value. The list is only appended to, so calling a helper
 * twice adds the same request twice.
 */
package com.obrobex.fan;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.config.settings.ValueHolder;
import com.obrobex.config.settings.WrappedConfigFive;
import com.obrobex.config.settings.WrappedConfigFour;
import com.obrobex.config.settings.WrappedConfigOne;
import com.obrobex.config.settings.WrappedConfigThree;
import com.obrobex.config.settings.WrappedConfigTwo;

import java.util.ArrayList;

public class FanAdDataHelper {

    /**
     * The config value becomes the AdRequest ID as is. TextUtils.isEmpty treats null and "" alike,
     * so either one skips the entry without any error.
     */
    public static void addInterstitial(ArrayList<AdConfigItem> requests, WrappedConfigOne config, String instanceKey) {
        if (config == null) {
            return;
        }
        if(!TextUtils.isEmpty(config.getValue())){
            AdRequest request = new AdRequest(config.getValue());
            requests.add(new AdConfigItem(FanAdUtils.INTERSTITIAL, instanceKey, request));
        }
    }

    /**
     * Once the ID is non-empty, configHolder is dereferenced without a check, so it must be
     * non-null. Its value is stored under ad_position_key.
     */
    public static void addBanner(ArrayList<AdConfigItem> requests, WrappedConfigTwo config, String instanceKey, ValueHolder configHolder) {
        if (config == null) {
            return;
        }
        if(!TextUtils.isEmpty(config.getValue())){
            AdRequest request = new AdRequest(config.getValue());
            request.getParams().putString("ad_position_key", configHolder.getValue());
            requests.add(new AdConfigItem(FanAdUtils.BANNER, instanceKey, request));
        }
    }

    /**
     * Zero for layoutId, -1 for iconSize and a coverSize of zero or less each mean "not set", and
     * that key is left out. For example, layoutId 0, coverSize 0 and iconSize 24 give params with
     * only no_click_area and icon_size.
     */
    public static void addNative(Context context, ArrayList<AdConfigItem> requests, WrappedConfigFour config, String instanceKey,ValueHolder configHolder,
                                 int layoutId, float coverSize,float iconSize) {
        if (config == null) {
            return;
        }
        if(!TextUtils.isEmpty(config.getValue())){
            AdRequest request = new AdRequest(config.getValue());
            // The no-click area is read from the ad cache using the holder's value, so
            // configHolder must be non-null here too.
            request.getParams().putString("no_click_area", AdCacheReader.readNoClickArea(context, configHolder.getValue()));
            if(layoutId!=0){
                request.getParams().putInt("layout_id", layoutId);
            }
            if(iconSize!=-1){
                request.getParams().putFloat("icon_size", iconSize);
            }
            if(coverSize>0){
                request.getParams().putFloat("cover_width", coverSize);
            }
            requests.add(new AdConfigItem(FanAdUtils.NATIVE, instanceKey, request));
        }
    }

    /**
     * Works like addNative but has no cover width. The same sentinels apply: layoutId 0 and
     * iconSize -1 leave their keys out.
     */
    public static void addNativeBanner(Context context,ArrayList<AdConfigItem> requests, WrappedConfigThree config, String instanceKey,ValueHolder configHolder,
                                 int layoutId,float iconSize) {
        if (config == null) {
            return;
        }
        if(!TextUtils.isEmpty(config.getValue())){
            AdRequest request = new AdRequest(config.getValue());
            request.getParams().putString("no_click_area", AdCacheReader.readNoClickArea(context, configHolder.getValue()));
            if(layoutId!=0){
                request.getParams().putInt("layout_id", layoutId);
            }
            if(iconSize!=-1){
                request.getParams().putFloat("icon_size", iconSize);
            }
            requests.add(new AdConfigItem(FanAdUtils.NATIVE_BANNER, instanceKey, request));
        }
    }

    /**
     * Like addInterstitial, the request carries only the ID, with no extra params.
     */
    public static void addVideo(ArrayList<AdConfigItem> requests, WrappedConfigFive config, String instanceKey) {
        if (config == null) {
            return;
        }
        if(!TextUtils.isEmpty(config.getValue())){
            AdRequest request = new AdRequest(config.getValue());
            requests.add(new AdConfigItem(FanAdUtils.VIDEO, instanceKey, request));
        }
    }

}

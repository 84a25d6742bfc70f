package com.obrobex.baseadlib.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;

import org.json.JSONObject;

/**
 * The ad settings kept on the device: each placement's source order (a JSON array of keys, see
 * AdConfigFilter), switches and the consent status, as strings in one preferences file.
 */
public class AdCacheReader {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ad_cache", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    // the whole ad configuration as JSON (placements, splash settings), "" when none is cached
    public static String getAdConfigJson(Context context) {
        return getString(context, "ad_config", "");
    }

    // extra app switches as a JSON object, "" when none is cached
    public static String getExtData(Context context) {
        return getString(context, "ext_data", "");
    }

    // the app's version code at the run before this version, 0 on the first run (see AdLibHelper)
    public static int getLastVersionCode(Context context) {
        return getPreferences(context).getInt("last_version_code", 0);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return Boolean.parseBoolean(getString(context, key, String.valueOf(defValue)));
    }

    public static String getBannerConfig(Context context, String placement) {
        return getString(context, placement, "");
    }

    public static String getInterstitialConfig(Context context, String placement) {
        return getString(context, placement, "");
    }

    public static String getNativeConfig(Context context, String placement) {
        return getString(context, placement, "");
    }

    public static String getVideoConfig(Context context, String placement) {
        return getString(context, placement, "");
    }

    public static ConsentStatus getConsentStatus(Context context) {
        try {
            return ConsentStatus.valueOf(getString(context, "consent_status", ConsentStatus.UNKNOWN.name()));
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    // text holds a word of the cached "ad_filter_words" list (comma-separated, any case)
    public static boolean isAdFiltered(Context context, String text) {
        for (String word : getString(context, "ad_filter_words", "").split(",")) {
            if (!word.trim().isEmpty() && text.toLowerCase().contains(word.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldSkipVideoAd(Context context) {
        return getBoolean(context, "skip_video_ad", false);
    }

    public static String readNoClickArea(Context context, String placement) {
        return getString(context, placement + "_no_click_area", "");
    }

    // commonConfig is the JSON object a request may carry in "common_config"
    public static boolean useAdxId(Context context, String commonConfig) {
        return readCommon(commonConfig).optBoolean("adx");
    }

    public static boolean useAdcId(Context context, String commonConfig) {
        return readCommon(commonConfig).optBoolean("adc");
    }

    public static int getAdIdType(Context context, String commonConfig) {
        return readCommon(commonConfig).optInt("id_type");
    }

    private static JSONObject readCommon(String commonConfig) {
        try {
            return new JSONObject(TextUtils.isEmpty(commonConfig) ? "{}" : commonConfig);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}

/*
 * Narrows a list of ad configuration items to the ones named by a JSON array of short string keys,
 * keeping the array's order. Each of the four filter methods parses the array and maps every key
 * it knows to a class name and a level. It looks that pair up in the same list through findConfig.
 * The matches then replace the list's contents in place, so callers see the result through both
 * the argument and the return value. A null or empty JSON string leaves the list untouched.
 */
package com.obrobex.config;

import android.text.TextUtils;

import com.zaldadex.admanager.AdType;
import com.obrobex.admob.AdmobAdapterNames;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.fan.FanAdUtils;
import com.obrobex.smaato.SmaatoSdkInitializer;
import com.obrobex.zjad.ZjAdLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class AdConfigFilter {
    // 按类名和等级查找配置；等级为 "n" 的配置匹配任意非空等级
    public static AdConfigItem findConfig(String className, String level, ArrayList<AdConfigItem> items) {
        // Linear scan that returns the first matching item in list order, so when items repeat the
        // earlier one wins.
        Iterator<AdConfigItem> it = items.iterator();
        while (it.hasNext()) {
            AdConfigItem next = it.next();
            // Class names must match exactly, and an item with a different class name is skipped
            // whatever its level.
            if (next.getClassName().equals(className)) {
                // A null or empty requested level only matches an item whose level is also null or
                // empty.
                if (TextUtils.isEmpty(level) && TextUtils.isEmpty(next.getLevel())) {
                    return next;
                }
                // A non-empty request never matches an item with an empty level. The "n" wildcard
                // is checked item by item, so it can win over a later exact match: for request "h"
                // over items with levels "n" then "h", the "n" item is returned.
                if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(next.getLevel())) {
                    if (level.equals(next.getLevel())) {
                        return next;
                    }
                    if ("n".equals(next.getLevel())) {
                        return next;
                    }
                }
            }
        }
        // Null means nothing matched; the filters skip a null result instead of adding it.
        return null;
    }

    /**
     * Each key picks a class name and level to look up, e.g. "a-b-h" looks up
     * AdmobAdapterNames.bannerClassName at level "h", while "smt-n" and "s" are looked up at level
     * "n".
     */
    public static ArrayList<AdConfigItem> filterBannerConfigs(String json, ArrayList<AdConfigItem> items) {
        AdConfigItem item;
        // With no key list there is nothing to filter, and the same list comes back unchanged.
        if (json == null || json.equals("")) {
            return items;
        }
        try {
            // JSON that fails to parse throws here and is caught below before anything is cleared,
            // so the list keeps its original items.
            JSONArray array = new JSONArray(json);
            // Matches are gathered in a separate list because findConfig keeps reading items
            // during the loop; clearing items first would make every later lookup fail.
            ArrayList<AdConfigItem> filtered = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                item = null;
                // An unknown key leaves item null and is dropped. A repeated key adds the same
                // item twice. "a-n-*" here resolves to nativeBannerClassName, while
                // filterNativeConfigs maps the same spelling to nativeClassName.
                if (key.equals("a-b-h")) {
                    item = findConfig(AdmobAdapterNames.bannerClassName, "h", items);
                } else if (key.equals("a-b-m")) {
                    item = findConfig(AdmobAdapterNames.bannerClassName, "m", items);
                } else if (key.equals("a-b-r")) {
                    item = findConfig(AdmobAdapterNames.bannerClassName, "r", items);
                } else if (key.equals("a-n-h")) {
                    item = findConfig(AdmobAdapterNames.nativeBannerClassName, "h", items);
                } else if (key.equals("a-n-m")) {
                    item = findConfig(AdmobAdapterNames.nativeBannerClassName, "m", items);
                } else if (key.equals("a-n-r")) {
                    item = findConfig(AdmobAdapterNames.nativeBannerClassName, "r", items);
                } else if (key.equals("am-b-h")) {
                    item = findConfig(AdType.bannerClassName, "h", items);
                } else if (key.equals("am-b-m")) {
                    item = findConfig(AdType.bannerClassName, "m", items);
                } else if (key.equals("am-b-r")) {
                    item = findConfig(AdType.bannerClassName, "r", items);
                } else if (key.equals("am-n-h")) {
                    item = findConfig(AdType.nativeBannerClassName, "h", items);
                } else if (key.equals("am-n-m")) {
                    item = findConfig(AdType.nativeBannerClassName, "m", items);
                } else if (key.equals("am-n-r")) {
                    item = findConfig(AdType.nativeBannerClassName, "r", items);
                } else if (key.equals("f-b-h")) {
                    item = findConfig(FanAdUtils.BANNER, "h", items);
                } else if (key.equals("f-b-r")) {
                    item = findConfig(FanAdUtils.BANNER, "r", items);
                } else if (key.equals("f-n-h")) {
                    item = findConfig(FanAdUtils.NATIVE_BANNER, "h", items);
                } else if (key.equals("f-n-r")) {
                    item = findConfig(FanAdUtils.NATIVE_BANNER, "r", items);
                } else if (key.equals("smt-n")) {
                    item = findConfig(SmaatoSdkInitializer.nativeBannerClassName, "n", items);
                } else if (key.equals("s")) {
                    item = findConfig(ZjAdLoader.bannerClassName, "n", items);
                }
                if (item != null) {
                    filtered.add(item);
                }
            }
            // Clearing and refilling change the caller's own list, so every holder of that
            // reference sees the filtered result. An array with no known keys leaves it empty.
            items.clear();
            items.addAll(filtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Same flow as filterBannerConfigs over interstitial class names. The Fan keys exist only for
     * levels "h" and "r", and "smt-i" is looked up at level "n".
     */
    public static ArrayList<AdConfigItem> filterInterstitialConfigs(String json, ArrayList<AdConfigItem> items) {
        AdConfigItem item;
        if (json == null || json.equals("")) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<AdConfigItem> filtered = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                item = null;
                if (key.equals("a-i-h")) {
                    item = findConfig(AdmobAdapterNames.interstitialClassName, "h", items);
                } else if (key.equals("a-i-m")) {
                    item = findConfig(AdmobAdapterNames.interstitialClassName, "m", items);
                } else if (key.equals("a-i-r")) {
                    item = findConfig(AdmobAdapterNames.interstitialClassName, "r", items);
                } else if (key.equals("am-i-h")) {
                    item = findConfig(AdType.interstitialClassName, "h", items);
                } else if (key.equals("am-i-m")) {
                    item = findConfig(AdType.interstitialClassName, "m", items);
                } else if (key.equals("am-i-r")) {
                    item = findConfig(AdType.interstitialClassName, "r", items);
                } else if (key.equals("f-i-h")) {
                    item = findConfig(FanAdUtils.INTERSTITIAL, "h", items);
                } else if (key.equals("f-i-r")) {
                    item = findConfig(FanAdUtils.INTERSTITIAL, "r", items);
                } else if (key.equals("smt-i")) {
                    item = findConfig(SmaatoSdkInitializer.interstitialClassName, "n", items);
                }
                if (item != null) {
                    filtered.add(item);
                }
            }
            // The caller's list is replaced with the matches here, just as in the banner filter.
            items.clear();
            items.addAll(filtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Same flow for native formats. "smt-n" resolves to
     * SmaatoSdkInitializer.nativeBannerClassName, the same lookup the banner filter uses for that
     * key, while "s" uses ZjAdLoader.nativeClassName.
     */
    public static ArrayList<AdConfigItem> filterNativeConfigs(String json, ArrayList<AdConfigItem> items) {
        AdConfigItem item;
        if (json == null || json.equals("")) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<AdConfigItem> filtered = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                item = null;
                if (key.equals("a-n-h")) {
                    item = findConfig(AdmobAdapterNames.nativeClassName, "h", items);
                } else if (key.equals("a-n-m")) {
                    item = findConfig(AdmobAdapterNames.nativeClassName, "m", items);
                } else if (key.equals("a-n-r")) {
                    item = findConfig(AdmobAdapterNames.nativeClassName, "r", items);
                } else if (key.equals("am-n-h")) {
                    item = findConfig(AdType.nativeClassName, "h", items);
                } else if (key.equals("am-n-m")) {
                    item = findConfig(AdType.nativeClassName, "m", items);
                } else if (key.equals("am-n-r")) {
                    item = findConfig(AdType.nativeClassName, "r", items);
                } else if (key.equals("f-n-h")) {
                    item = findConfig(FanAdUtils.NATIVE, "h", items);
                } else if (key.equals("f-n-r")) {
                    item = findConfig(FanAdUtils.NATIVE, "r", items);
                } else if (key.equals("smt-n")) {
                    item = findConfig(SmaatoSdkInitializer.nativeBannerClassName, "n", items);
                } else if (key.equals("s")) {
                    item = findConfig(ZjAdLoader.nativeClassName, "n", items);
                }
                if (item != null) {
                    filtered.add(item);
                }
            }
            items.clear();
            items.addAll(filtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Same flow for video formats with only the "a-v", "am-v" and "f-v" keys, so keys such as "s"
     * or "smt-n" are dropped here.
     */
    public static ArrayList<AdConfigItem> filterVideoConfigs(String json, ArrayList<AdConfigItem> items) {
        AdConfigItem item;
        if (json == null || json.equals("")) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<AdConfigItem> filtered = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                item = null;
                if (key.equals("a-v-h")) {
                    item = findConfig(AdmobAdapterNames.videoClassName, "h", items);
                } else if (key.equals("a-v-m")) {
                    item = findConfig(AdmobAdapterNames.videoClassName, "m", items);
                } else if (key.equals("a-v-r")) {
                    item = findConfig(AdmobAdapterNames.videoClassName, "r", items);
                } else if (key.equals("am-v-h")) {
                    item = findConfig(AdType.videoClassName, "h", items);
                } else if (key.equals("am-v-m")) {
                    item = findConfig(AdType.videoClassName, "m", items);
                } else if (key.equals("am-v-r")) {
                    item = findConfig(AdType.videoClassName, "r", items);
                } else if (key.equals("f-v-h")) {
                    item = findConfig(FanAdUtils.VIDEO, "h", items);
                } else if (key.equals("f-v-r")) {
                    item = findConfig(FanAdUtils.VIDEO, "r", items);
                }
                if (item != null) {
                    filtered.add(item);
                }
            }
            items.clear();
            items.addAll(filtered);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}

/*
 * Holds per-format ad source JSON in mutable static fields and turns it into ad requests. Each add
 * method passes the JSON through a helper that maps the "[]" default to an empty string, hands it
 * to an AdConfigs factory, appends the result to the caller's AdRequestList and returns that list
 * for chaining. The JSON fields are read at call time, so they must be set before requests are
 * built. It also decides, caching the answer in SessionCache, whether the first cached
 * result-native source is one particular tag, and records ad errors in the "Global" preferences.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.config.AdConfigs;
import sports.physical.fitness.R;
import sports.physical.fitness.data.SessionCache;

public class AdJsonConfig {
    // Native
    public static String NativeCardJson = "[]";
    /**
     * Names line up by index with NATIVE_SOURCES_KEYS and NATIVE_SOURCES_LOAD_FLAGS, so the three
     * arrays must keep the same length and order.
     */
    public static final String[] NATIVE_SOURCES = {"Admob", "Fan", "VK", "ST", "Self"};
    /**
     * Each entry is a fragment of quoted JSON strings, comma-separated when one source has more
     * than one key.
     */
    public static final String[] NATIVE_SOURCES_KEYS = {"\"a-n-h\",\"a-n-r\"", "\"f-n-h\"", "\"vk\"", "\"smt-n\"", "\"s\""};
    /**
     * Mutable per-source flags that start all false; nothing in this class reads or sets them.
     */
    public static boolean[] NATIVE_SOURCES_LOAD_FLAGS = {false, false, false, false, false};

    // Native Banner
    public static String BannerNativeJson = "[]";
    public static final String[] BANNER_SOURCES = {"Admob", "Fan", "VK", "ST", "Self"};
    public static final String[] BANNER_SOURCES_KEYS = {"\"a-n-h\", \"a-n-r\"", "\"f-n-h\"", "\"vk\"", "\"smt-n\"", "\"s\""};
    public static boolean[] BANNER_SOURCES_LOAD_FLAGS = {false, false, false, false, false};

    //Interstitial
    public static String DefaultJson = "[]";
    public static final String[] DEFAULT_SOURCES = {"Admob", "Fan", "VK", "ST"};
    public static final String[] DEFAULT_SOURCES_KEYS = {"\"a-i-h\", \"a-i-r\"", "\"f-i-h\",\"f-i-r\"", "\"vk\"", "\"smt-i\""};
    public static boolean[] DEFAULT_SOURCES_LOAD_FLAGS = {false, false, false, false};

    //Video Rewarded
    public static String VideoJson = "[]";
    public static final String[] VIDEO_SOURCES = {"Admob", "Fan", "VK", "ST"};
    public static final String[] VIDEO_SOURCES_KEYS = {"\"a-v-h\", \"a-v-r\"", "\"f-v-h\",\"f-v-r\"", "\"vk\"", "\"smt-v\""};
    public static boolean[] VIDEO_SOURCES_LOAD_FLAGS = {false, false, false, false};

    public static AdRequestList addNativeAds(Context context, AdRequestList requestList) {
        // Builds its requests from DefaultJson, not from NativeCardJson.
        requestList.addAll(AdConfigs.getAdjustDifficultyAds(context, getDefaultJson()));
        return requestList;
    }

    public static AdRequestList addNativeBannerAds(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getBannerAds(context, R.layout.ad_native_banner,R.layout.ad_native_banner, getBannerJson()));
        return requestList;
    }
    public static AdRequestList addNativeCardAds(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getCalendarAds(context,R.layout.ad_native_card,getNativeJson()));
        return requestList;
    }

    public static AdRequestList addNativeLayoutAds(Context context, AdRequestList requestList, int layoutId) {
        requestList.addAll(AdConfigs.getExitAppAds(context, layoutId, getNativeJson()));
        return requestList;
    }



    public static AdRequestList addCardAds(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getFunnyIndexAds(context, getNativeJson()));
        return requestList;
    }

    public static AdRequestList addResultCardAds(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getFunnyResultAds(context, getNativeJson()));
        return requestList;
    }

    public static AdRequestList addRestBannerAds(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getRestBannerAds(context, R.layout.ad_native_rest_banner,R.layout.ad_native_rest_banner, getBannerJson()));
        return requestList;
    }

    public static AdRequestList addResultLayoutAds(Context context, AdRequestList requestList) {
        // The layout is picked on every call from remote config: ad_native_card when
        // useCardAdLayout is true, otherwise result_native_ad_layout.
        requestList.addAll(AdConfigs.getResultAds(context, RemoteConfigHelper.useCardAdLayout(context) ? R.layout.ad_native_card : R.layout.result_native_ad_layout, getNativeJson()));
        return requestList;
    }

    private static String getNativeJson() {
        // Maps the "[]" default to "" so AdConfigs receives an empty string when no JSON has been
        // set. Any other text, including another empty form such as "[ ]", passes through
        // unchanged.
        return TextUtils.equals(NativeCardJson, "[]") ? "" : NativeCardJson;
    }

    private static String getBannerJson() {
        return TextUtils.equals(BannerNativeJson, "[]") ? "" : BannerNativeJson;
    }
    private static String getDefaultJson() {
        return TextUtils.equals(DefaultJson, "[]") ? "" : DefaultJson;
    }

    //For interstitial
    public static AdRequestList addDefaultAds(Context context, AdRequestList requestList) {
        // Calls the same getResultAds factory as addResultLayoutAds, but this overload takes no
        // layout and uses DefaultJson.
        requestList.addAll(AdConfigs.getResultAds(context, getDefaultJson()));
        return requestList;
    }



    //For video rewarded
    public static AdRequestList addVideoAds(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getRewardAds(context, getVideoJson()));
        return requestList;
    }

    private static String getVideoJson() {
        return TextUtils.equals(VideoJson, "[]") ? "" : VideoJson;
    }

    public static SharedPreferences getGlobalPreferences(Context ctx) {
        return ctx.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    /**
     * The three default-JSON variants differ only in which AdConfigs factory they call. The cached
     * and sticky ones also pass true as an extra argument.
     */
    public static AdRequestList addDefaultAdsCached(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getSplashAds(context, getDefaultJson(), true));
        return requestList;
    }

    public static AdRequestList addDefaultAdsSticky(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getStartWorkoutAds(context, getDefaultJson(), true));
        return requestList;
    }

    public static AdRequestList addDefaultAdsNoCache(Context context, AdRequestList requestList) {
        requestList.addAll(AdConfigs.getVideoFailedAds(context, getDefaultJson()));
        return requestList;
    }

    /**
     * use alibaba ads
     */
    public static boolean isAlibabaAdSource(Context context) {
        // Fast path: a NativeCardJson starting with this prefix returns true without reading the
        // ad cache or SessionCache.
        if (NativeCardJson.startsWith("[\"alibaba")) {
            return true;
        }
        // pauseCount is used as a three-state cache here: -1 means unresolved, 0 means the first
        // cached entry matched the tag, and 1 means it did not. For example, a cached "AD_R_N" of
        // ["x"] sets 1, and later calls return false from the last line without parsing again.
        if (SessionCache.getInstance(context).pauseCount == -1) {
            String resultNativeJson = AdCacheReader.getString(context, "AD_R_N");
            try {
                JSONArray jsonArray = new JSONArray(resultNativeJson);
                // An empty array or unparsable text returns false below without changing
                // pauseCount, so the next call parses again.
                if (jsonArray.length() > 0) {
                    String firstItem = jsonArray.getString(0);
                    if (TextUtils.equals(firstItem, "alibaba")) {
                        SessionCache.getInstance(context).pauseCount = 0;
                        return true;
                    } else {
                        SessionCache.getInstance(context).pauseCount = 1;
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        // Reached once pauseCount is no longer -1; any value other than 0 gives false.
        return SessionCache.getInstance(context).pauseCount == 0;
    }

    public static void recordAdError(Context context) {
        // Stores error flag 1 and the current wall-clock time; apply() writes the change
        // asynchronously.
        SharedPreferences.Editor editor = AdJsonConfig.getGlobalPreferences(context).edit();
        editor.putInt("ad_error_code", 1);
        editor.putLong("ad_error_time", System.currentTimeMillis());
        editor.apply();
    }
}

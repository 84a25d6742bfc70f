/*
 * Builds ordered lists of AdConfigItem entries for each ad placement in the app: interstitials,
 * natives, banners and one rewarded video. Each public method creates one config object per ad
 * source, each holding a placement key or unit ids, and passes them to one of four private
 * builders. A builder hands a single new list to the helper classes in a fixed order, then filters
 * it. When the caller's adString is empty, the list may first be cleared by AdRemovalChecker and
 * is then filtered against a cached config looked up by the placement's ValueHolder key; otherwise
 * adString alone drives the filter. The short get* forms delegate to load* forms with fixed size
 * arguments, and nothing is kept between calls.
 */
package com.obrobex.config;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.admob.AdListBuilder;
import com.obrobex.admob.AdRequestHelper;
import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.config.settings.ApiUrlConfig;
import com.obrobex.config.settings.LogUrlConfig;
import com.obrobex.config.settings.ReportUrlConfig;
import com.obrobex.config.settings.ServerUrlConfig;
import com.obrobex.config.settings.TripleConfigOne;
import com.obrobex.config.settings.TripleConfigTwo;
import com.obrobex.config.settings.TripleConfigThree;
import com.obrobex.config.settings.TripleConfigFour;
import com.obrobex.config.settings.WrappedConfigOne;
import com.obrobex.config.settings.WrappedConfigTwo;
import com.obrobex.config.settings.WrappedConfigThree;
import com.obrobex.config.settings.WrappedConfigFour;
import com.obrobex.config.settings.WrappedConfigFive;
import com.obrobex.config.settings.ActionTriggerOne;
import com.obrobex.config.settings.ActionTriggerTwo;
import com.obrobex.config.settings.ActionTriggerThree;
import com.obrobex.config.settings.ActionTriggerFour;
import com.obrobex.config.settings.ValueHolder;
import com.obrobex.config.settings.PairConfigOne;
import com.obrobex.config.settings.PairConfigTwo;
import com.obrobex.config.settings.PairConfigThree;
import com.obrobex.config.settings.ActionTriggerFive;
import com.obrobex.config.settings.ActionTriggerSix;
import com.obrobex.config.settings.ActionTriggerSeven;
import com.obrobex.config.settings.ActionTriggerEight;
import com.obrobex.config.util.AdRemovalChecker;
import com.obrobex.config.util.CountryCodeProvider;
import com.obrobex.fan.FanAdDataHelper;
import com.obrobex.smaato.SmaatoLoader;
import com.obrobex.zjad.ZjAdLoader;

import java.util.ArrayList;

/**
 * Holds no fields; every method is static and builds its result only from its arguments and the
 * constants written inside it.
 */
public class AdConfigs {
    /**
     * ********************************  插屏广告  **************************************
     * *
     */

    // 插屏广告 - 开始锻炼
    public static ArrayList<AdConfigItem> getStartWorkoutAds(Context context, String adString, boolean isFilterDate) {
        // The ValueHolder key names the placement; the builder passes it to the position and
        // banner helpers and uses its value as the cache lookup key when adString is empty.
        ValueHolder adConfig = new ValueHolder(
                "I_StartWorkout");
        // Each config below wraps one id for one source. For the three TripleConfigTwo objects,
        // the _H, _M and _R suffixes on the ids match the "h", "m" and "r" tier strings the
        // builder passes with them.
        ApiUrlConfig logUrlConfig = new ApiUrlConfig(context,
                "YOUR_GAM_ID_START_WORKOUT");
        TripleConfigTwo admobUmpConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_START_WORKOUT_H");
        WrappedConfigTwo metaConfig = new WrappedConfigTwo(context,
                "YOUR_FAN_ID_START_WORKOUT");
        ActionTriggerOne adjustConfig = new ActionTriggerOne(context,
                "YOUR_UNIT_ID_INTERSTITIAL");
        TripleConfigTwo admobBreakThroughConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_START_WORKOUT_M");
        ActionTriggerFive appLovinConfig = new ActionTriggerFive(context,
                "YOUR_AD_ID_START_WORKOUT");
        // PairConfigOne takes two strings, a unit id and a publisher id; the second string is the
        // same in every PairConfig built in this class.
        PairConfigOne applovinPrimaryConfig = new PairConfigOne(context,
                "YOUR_SMAATO_ID_START_WORKOUT", "YOUR_SMAATO_PUBLISHER_ID");
        TripleConfigTwo admobBreakThroughSpareConfig = new TripleConfigTwo(
                context, "YOUR_ADMOB_ID_START_WORKOUT_R");
        // Argument order matters because several parameters share a type: the three
        // TripleConfigTwo objects must go in h, m, then spare-r order, or their ids are sent with
        // the wrong tier string.
        return fetchInterstitialList(context, adString, adConfig,
                isFilterDate, admobUmpConfig, logUrlConfig, metaConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    // 插屏广告 - 开屏
    public static ArrayList<AdConfigItem> getSplashAds(Context context, String adString, boolean isFilterDate) {
        // The region code alone decides which key and set of unit ids the splash list uses.
        String regionCode = CountryCodeProvider.getCountryCode(context);

        // A string switch throws NullPointerException on a null value, so the region code must be
        // non-null. Codes are compared exactly and case-sensitively, so "us" does not match "US".
        switch (regionCode) {
            case "JP":
            case "US":
            case "KR":
            // The four cases share one block that returns, so a matched region never reaches the
            // default set below. For "US" the key is "I_Splash_Public"; for "GB" the switch is
            // left and "I_Splash" is used.
            case "CA": {
                ValueHolder adConfig = new ValueHolder(
                        "I_Splash_Public");
                ApiUrlConfig logUrlConfig = new ApiUrlConfig(context,
                        "YOUR_GAM_ID_SPLASH_PUBLIC");
                TripleConfigTwo admobUmpConfig = new TripleConfigTwo(context,
                        "YOUR_ADMOB_ID_SPLASH_PUBLIC_H");
                WrappedConfigTwo metaConfig = new WrappedConfigTwo(context,
                        "YOUR_FAN_ID_SPLASH_PUBLIC");
                ActionTriggerOne adjustConfig = new ActionTriggerOne(context,
                        "YOUR_UNIT_ID_INTERSTITIAL");
                TripleConfigTwo admobBreakThroughConfig = new TripleConfigTwo(
                        context, "YOUR_ADMOB_ID_SPLASH_PUBLIC_M");
                ActionTriggerFive appLovinConfig = new ActionTriggerFive(
                        context, "YOUR_AD_ID_SPLASH_PUBLIC");
                PairConfigOne applovinPrimaryConfig = new PairConfigOne(context,
                        "YOUR_SMAATO_ID_SPLASH_PUBLIC", "YOUR_SMAATO_PUBLISHER_ID");
                TripleConfigTwo admobBreakThroughSpareConfig = new TripleConfigTwo(
                        context, "YOUR_ADMOB_ID_SPLASH_PUBLIC_R");
                return fetchInterstitialList(context, adString, adConfig,
                        isFilterDate, admobUmpConfig, logUrlConfig, metaConfig,
                        admobBreakThroughConfig, appLovinConfig,
                        applovinPrimaryConfig, adjustConfig,
                        admobBreakThroughSpareConfig);
            }
        }

        // Default set for any region code not listed in the switch above.
        ValueHolder adConfig = new ValueHolder(
                "I_Splash");
        ApiUrlConfig logUrlConfig = new ApiUrlConfig(context,
                "YOUR_GAM_ID_SPLASH");
        TripleConfigTwo admobUmpConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_SPLASH_H");
        WrappedConfigTwo metaConfig = new WrappedConfigTwo(context,
                "YOUR_FAN_ID_SPLASH");
        ActionTriggerOne adjustConfig = new ActionTriggerOne(context,
                "YOUR_UNIT_ID_INTERSTITIAL");
        TripleConfigTwo admobBreakThroughConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_SPLASH_M");
        ActionTriggerFive appLovinConfig = new ActionTriggerFive(context,
                "YOUR_AD_ID_SPLASH");
        PairConfigOne applovinPrimaryConfig = new PairConfigOne(context,
                "YOUR_SMAATO_ID_SPLASH", "YOUR_SMAATO_PUBLISHER_ID");
        TripleConfigTwo admobBreakThroughSpareConfig = new TripleConfigTwo(
                context, "YOUR_ADMOB_ID_SPLASH_R");
        // Unlike the public-region branch, this path also forwards the caller's isFilterDate
        // unchanged.
        return fetchInterstitialList(context, adString, adConfig,
                isFilterDate, admobUmpConfig, logUrlConfig, metaConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    // 插屏广告 - 调整难度
    public static ArrayList<AdConfigItem> getAdjustDifficultyAds(Context context, String adString) {
        // Same shape as getStartWorkoutAds but with its own key and ids, and no date-filter
        // argument.
        ValueHolder adConfig = new ValueHolder(
                "I_AdjustDifficulty");
        ApiUrlConfig logUrlConfig = new ApiUrlConfig(context,
                "YOUR_GAM_ID_ADJUST_DIFFICULTY");
        TripleConfigTwo admobUmpConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_ADJUST_DIFFICULTY_H");
        WrappedConfigTwo metaConfig = new WrappedConfigTwo(context,
                "YOUR_FAN_ID_ADJUST_DIFFICULTY");
        ActionTriggerOne adjustConfig = new ActionTriggerOne(context,
                "YOUR_UNIT_ID_INTERSTITIAL");
        TripleConfigTwo admobBreakThroughConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_ADJUST_DIFFICULTY_M");
        ActionTriggerFive appLovinConfig = new ActionTriggerFive(context,
                "YOUR_AD_ID_ADJUST_DIFFICULTY");
        PairConfigOne applovinPrimaryConfig = new PairConfigOne(context,
                "YOUR_SMAATO_ID_ADJUST_DIFFICULTY", "YOUR_SMAATO_PUBLISHER_ID");
        TripleConfigTwo admobBreakThroughSpareConfig = new TripleConfigTwo(
                context, "YOUR_ADMOB_ID_ADJUST_DIFFICULTY_R");
        // Date filtering is fixed to false here; among the interstitial methods only
        // getStartWorkoutAds and getSplashAds let the caller choose.
        return fetchInterstitialList(context, adString, adConfig, false,
                admobUmpConfig, logUrlConfig, metaConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    // 插屏广告 - 训练结果
    public static ArrayList<AdConfigItem> getResultAds(Context context, String adString) {
        // This two-argument getResultAds returns the interstitial list; the three-argument
        // overload further down returns the native list for a different key.
        ValueHolder adConfig = new ValueHolder(
                "AD_INTERSTITIAL");
        ApiUrlConfig logUrlConfig = new ApiUrlConfig(context,
                "YOUR_GAM_ID_RESULT_INTERSTITIAL");
        TripleConfigTwo admobUmpConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_RESULT_INTERSTITIAL_H");
        WrappedConfigTwo metaConfig = new WrappedConfigTwo(context,
                "YOUR_FAN_ID_RESULT_INTERSTITIAL");
        ActionTriggerOne adjustConfig = new ActionTriggerOne(context,
                "YOUR_UNIT_ID_INTERSTITIAL");
        TripleConfigTwo admobBreakThroughConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_RESULT_INTERSTITIAL_M");
        ActionTriggerFive appLovinConfig = new ActionTriggerFive(context,
                "YOUR_AD_ID_RESULT_INTERSTITIAL");
        PairConfigOne applovinPrimaryConfig = new PairConfigOne(context,
                "YOUR_SMAATO_ID_RESULT_INTERSTITIAL", "YOUR_SMAATO_PUBLISHER_ID");
        TripleConfigTwo admobBreakThroughSpareConfig = new TripleConfigTwo(
                context, "YOUR_ADMOB_ID_RESULT_INTERSTITIAL_R");
        return fetchInterstitialList(context, adString, adConfig, false,
                admobUmpConfig, logUrlConfig, metaConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    // 插屏广告 - 视频播放失败
    public static ArrayList<AdConfigItem> getVideoFailedAds(Context context, String adString) {
        // Built the same way as the other interstitials, with date filtering fixed to false at the
        // builder call.
        ValueHolder adConfig = new ValueHolder(
                "I_VideoFailed");
        ApiUrlConfig logUrlConfig = new ApiUrlConfig(context,
                "YOUR_GAM_ID_VIDEO_FAILED");
        TripleConfigTwo admobUmpConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_VIDEO_FAILED_H");
        WrappedConfigTwo metaConfig = new WrappedConfigTwo(context,
                "YOUR_FAN_ID_VIDEO_FAILED");
        ActionTriggerOne adjustConfig = new ActionTriggerOne(context,
                "YOUR_UNIT_ID_INTERSTITIAL");
        TripleConfigTwo admobBreakThroughConfig = new TripleConfigTwo(context,
                "YOUR_ADMOB_ID_VIDEO_FAILED_M");
        ActionTriggerFive appLovinConfig = new ActionTriggerFive(context,
                "YOUR_AD_ID_VIDEO_FAILED");
        PairConfigOne applovinPrimaryConfig = new PairConfigOne(context,
                "YOUR_SMAATO_ID_VIDEO_FAILED", "YOUR_SMAATO_PUBLISHER_ID");
        TripleConfigTwo admobBreakThroughSpareConfig = new TripleConfigTwo(
                context, "YOUR_ADMOB_ID_VIDEO_FAILED_R");
        return fetchInterstitialList(context, adString, adConfig, false,
                admobUmpConfig, logUrlConfig, metaConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * The list order is fixed: tier h, the ApiUrlConfig entry at "r", the WrappedConfigTwo entry
     * at "h", tier m, the PairConfigOne entry, then the spare tier r. localConfig goes to the
     * three position calls and the banner helper; filterDate goes to the position calls only.
     */
    private static ArrayList<AdConfigItem> fetchInterstitialList(Context context,
                                                           String adString,
                                                           ValueHolder localConfig,
                                                           boolean filterDate,
                                                           TripleConfigTwo admobUmpConfig,
                                                           ApiUrlConfig log,
                                                           WrappedConfigTwo metaConfig,
                                                           TripleConfigTwo admobBreakThroughConfig,
                                                           ActionTriggerFive appLovinConfig,
                                                           PairConfigOne applovinPrimaryConfig,
                                                           ActionTriggerOne adjustConfig,
                                                           TripleConfigTwo admobBreakThroughSpareConfig) {
        // Every helper call below is handed this same list, so the order of the calls sets the
        // order in which entries can appear.
        ArrayList<AdConfigItem> result = new ArrayList<>();

        // The primary AdRequestHelper call, given the "h" tier together with the placement key and
        // date flag.
        AdRequestHelper.addPositionAd(result, admobUmpConfig,
                "h",
                localConfig, filterDate);

        // The ApiUrlConfig entry is added with tier "r" even though it comes second in the list.
        AdListBuilder.addAdItemDefault(result, log, "r");
        // FanAdDataHelper.addBanner gets the placement key but not filterDate.
        FanAdDataHelper.addBanner(result, metaConfig, "h",
                localConfig);

        // Middle tier, using the config built from the _M id.
        AdRequestHelper.addPositionAd(result, admobBreakThroughConfig,
                "m",
                localConfig, filterDate);

        // SmaatoLoader takes no tier string and no placement key, only the list and the paired
        // ids.
        SmaatoLoader.addInterstitial(result, applovinPrimaryConfig);
        AdRequestHelper.addPositionAd(result, admobBreakThroughSpareConfig,
                "r",
                localConfig, filterDate);

        // TextUtils.isEmpty is true for both null and "", so a null adString also takes the cache
        // path.
        if (TextUtils.isEmpty(adString)) {
            // The clear runs before the cache filter, so when shouldClearAds returns true the
            // filter is applied to an empty list and an empty list is returned.
            if (AdRemovalChecker.shouldClearAds(context)) {
                result.clear();
            }
            // The cache is read by the ValueHolder value, for example the key built in
            // getStartWorkoutAds, so each placement reads its own cached entry.
            String cache = AdCacheReader.getInterstitialConfig(context,
                    localConfig.getValue());
            // The interstitial cache reader and filter are used as a pair; the other builders use
            // their own reader and filter for their ad kind.
            AdConfigFilter.filterInterstitialConfigs(cache, result);
        } else {
            // A non-empty adString skips both the removal check and the cache read; only this
            // string drives the filter.
            AdConfigFilter.filterInterstitialConfigs(adString, result);
        }

        // The caller gets the list built in this call.
        return result;
    }

    /**
     * ********************************  原生广告  **************************************
     * *
     */
    public static ArrayList<AdConfigItem> getExitAppAds(Context context, int iconId, String adString) {
        // Passes iconId through as layoutId, with -1 for expectWidth and 0 for expectHeight.
        return loadExitAppAds(context, iconId, adString, -1, 0);
    }

    /**
     * The native configs use the Three/Four/Seven config variants instead of the interstitial
     * ones, matching the parameter types fetchNativeList declares.
     */
    public static ArrayList<AdConfigItem> loadExitAppAds(Context context, int layoutId, String adString, float expectWidth, float expectHeight) {
        ValueHolder adConfig = new ValueHolder(
                "R_N_ExitApp");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_EXIT_APP");
        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_EXIT_APP_H");
        WrappedConfigFour metaConfig = new WrappedConfigFour(context,
                "YOUR_FAN_ID_EXIT_APP");
        ActionTriggerThree adjustConfig = new ActionTriggerThree(context,
                "YOUR_UNIT_ID_NATIVE");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_EXIT_APP_M");
        ActionTriggerSeven appLovinConfig = new ActionTriggerSeven(context,
                "YOUR_AD_ID_EXIT_APP");
        PairConfigThree applovinPrimaryConfig = new PairConfigThree(context,
                "YOUR_SMAATO_ID_EXIT_APP", "YOUR_SMAATO_PUBLISHER_ID");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_EXIT_APP_R");

        // layoutId reaches every native helper, so all native entries for this placement share one
        // layout.
        return fetchNativeList(context, layoutId, adString, adConfig,
                expectWidth, expectHeight, admobUmpConfig, logUrlConfig,
                metaConfig, admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * Passes layoutId through as bannerId and -1 for expectHeight; banner lists take no width
     * argument.
     */
    public static ArrayList<AdConfigItem> getBannerAds(Context context, int layoutId, int nativeBannerId, String adString) {
        return loadBannerAds(context, layoutId, nativeBannerId, adString, -1);
    }

    /**
     * Banners use more configs than the other placements: an extra ServerUrlConfig, an extra
     * WrappedConfigOne, and three TripleConfigOne objects on top of the TripleConfigThree tiers.
     */
    public static ArrayList<AdConfigItem> loadBannerAds(Context context, int bannerId, int nativeBannerId, String adString, float expectHeight) {
        ValueHolder adConfig = new ValueHolder(
                "AD_BANNER");
        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_BANNER_H");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_BANNER_NATIVE");
        // The ServerUrlConfig goes to AdListBuilder.addAdItem at tier "r", right after the
        // ReportUrlConfig entry.
        ServerUrlConfig appsFlyerConfig = new ServerUrlConfig(context,
                "YOUR_GAM_ID_BANNER");
        WrappedConfigThree metaConfig = new WrappedConfigThree(context,
                "YOUR_FAN_ID_BANNER_NATIVE");
        // This WrappedConfigOne is passed to FanAdDataHelper.addInterstitial inside the banner
        // builder.
        WrappedConfigOne metaInsConfig = new WrappedConfigOne(context,
                "YOUR_FAN_ID_BANNER");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_BANNER_M");
        ActionTriggerSix appLovinConfig = new ActionTriggerSix(context,
                "YOUR_AD_ID_BANNER");
        PairConfigTwo applovinPrimaryConfig = new PairConfigTwo(context,
                "YOUR_SMAATO_ID_BANNER", "YOUR_SMAATO_PUBLISHER_ID");
        ActionTriggerTwo adjustConfig = new ActionTriggerTwo(context,
                "YOUR_UNIT_ID_BANNER");
        // The three TripleConfigOne objects are added through AdRequestHelper.addAd with tiers
        // "h", "m" and "r", in the same order as their id suffixes.
        TripleConfigOne admobHomeAdaptiveConfig = new TripleConfigOne(context,
                "YOUR_ADMOB_BANNER_ID_BANNER_H");
        TripleConfigOne admobLargeAdaptiveConfig = new TripleConfigOne(context,
                "YOUR_ADMOB_BANNER_ID_BANNER_M");
        TripleConfigOne admobSmartConfig = new TripleConfigOne(context,
                "YOUR_ADMOB_BANNER_ID_BANNER_R");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_BANNER_R");
        // The long argument list must keep the three TripleConfigOne objects in h, m, r order,
        // since the compiler cannot catch a swap of same-typed arguments.
        return fetchBannerList(context, bannerId, nativeBannerId, adString, adConfig,
                expectHeight, admobUmpConfig,
                logUrlConfig, appsFlyerConfig, metaConfig, metaInsConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobHomeAdaptiveConfig, admobLargeAdaptiveConfig,
                admobSmartConfig, admobBreakThroughSpareConfig);
    }

    /**
     * Same defaults as getBannerAds: the id is passed through as layoutId and expectHeight is -1.
     */
    public static ArrayList<AdConfigItem> getRestBannerAds(Context context, int iconId, int nativeBannerId, String adString) {
        return loadRestBannerAds(context, iconId, nativeBannerId, adString,-1);
    }

    /**
     * Same builder as loadBannerAds, with its own "B_N_Rest" key and rest-banner ids.
     */
    public static ArrayList<AdConfigItem> loadRestBannerAds(Context context, int layoutId, int nativeBannerId, String adString, float expectHeight) {
        ValueHolder adConfig = new ValueHolder(
                "B_N_Rest");
        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_REST_BANNER_H");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_REST_BANNER_NATIVE");
        ServerUrlConfig appsFlyerConfig = new ServerUrlConfig(context,
                "YOUR_GAM_ID_REST_BANNER");
        WrappedConfigThree metaConfig = new WrappedConfigThree(context,
                "YOUR_FAN_ID_REST_BANNER_NATIVE");
        WrappedConfigOne metaInsConfig = new WrappedConfigOne(context,
                "YOUR_FAN_ID_REST_BANNER");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_REST_BANNER_M");
        ActionTriggerSix appLovinConfig = new ActionTriggerSix(context,
                "YOUR_AD_ID_REST_BANNER");
        PairConfigTwo applovinPrimaryConfig = new PairConfigTwo(context,
                "YOUR_SMAATO_ID_REST_BANNER", "YOUR_SMAATO_PUBLISHER_ID");
        ActionTriggerTwo adjustConfig = new ActionTriggerTwo(context,
                "YOUR_UNIT_ID_BANNER");
        TripleConfigOne admobHomeAdaptiveConfig = new TripleConfigOne(context,
                "YOUR_ADMOB_BANNER_ID_REST_BANNER_H");
        TripleConfigOne admobLargeAdaptiveConfig = new TripleConfigOne(context,
                "YOUR_ADMOB_BANNER_ID_REST_BANNER_M");
        TripleConfigOne admobSmartConfig = new TripleConfigOne(context,
                "YOUR_ADMOB_BANNER_ID_REST_BANNER_R");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_REST_BANNER_R");
        return fetchBannerList(context, layoutId, nativeBannerId, adString, adConfig,
                expectHeight, admobUmpConfig,
                logUrlConfig, appsFlyerConfig, metaConfig, metaInsConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobHomeAdaptiveConfig, admobLargeAdaptiveConfig,
                admobSmartConfig, admobBreakThroughSpareConfig);
    }
    /**
     * Takes no layout id; the load form below always passes 0 as layoutId.
     */
    public static ArrayList<AdConfigItem> getFunnyIndexAds(Context context, String adString) {
        return loadFunnyIndexAds(context, adString, -1, 0);
    }

    /**
     * Width and height are forwarded unchanged to fetchNativeList.
     */
    public static ArrayList<AdConfigItem> loadFunnyIndexAds(Context context, String adString, float expectWidth, float expectHeight) {
        ValueHolder  adConfig = new ValueHolder(
                "R_N_FunnyIndex");

        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_FUNNY_INDEX_H");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_FUNNY_INDEX");
        WrappedConfigFour metaConfig = new WrappedConfigFour(context,
                "YOUR_FAN_ID_FUNNY_INDEX");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_FUNNY_INDEX_M");
        ActionTriggerSeven appLovinConfig = new ActionTriggerSeven(context,
                "YOUR_AD_ID_FUNNY_INDEX");
        PairConfigThree applovinPrimaryConfig = new PairConfigThree(context,
                "YOUR_SMAATO_ID_FUNNY_INDEX", "YOUR_SMAATO_PUBLISHER_ID");
        ActionTriggerThree adjustConfig = new ActionTriggerThree(context,
                "YOUR_UNIT_ID_NATIVE");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_FUNNY_INDEX_R");
        // layoutId is fixed to 0 here, so every native helper for this placement receives 0 as its
        // layout.
        return fetchNativeList(context, 0, adString, adConfig,
                expectWidth, expectHeight,
                admobUmpConfig, logUrlConfig, metaConfig,
                admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * Passes -1 for expectWidth and 0 for expectHeight, like the other native get forms.
     */
    public static ArrayList<AdConfigItem> getFunnyResultAds(Context context, String adString) {
        return loadFunnyResultAds(context, adString, -1, 0);
    }

    public static ArrayList<AdConfigItem> loadFunnyResultAds(Context context, String adString, float expectWidth, float expectHeight) {
        ValueHolder  adConfig = new ValueHolder(
                "R_N_FunnyResult");

        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_FUNNY_RESULT_H");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_FUNNY_RESULT");
        WrappedConfigFour metaConfig = new WrappedConfigFour(context,
                "YOUR_FAN_ID_FUNNY_RESULT");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_FUNNY_RESULT_M");
        ActionTriggerSeven appLovinConfig = new ActionTriggerSeven(context,
                "YOUR_AD_ID_FUNNY_RESULT");
        PairConfigThree applovinPrimaryConfig = new PairConfigThree(context,
                "YOUR_SMAATO_ID_FUNNY_RESULT", "YOUR_SMAATO_PUBLISHER_ID");
        ActionTriggerThree adjustConfig = new ActionTriggerThree(context,
                "YOUR_UNIT_ID_NATIVE");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_FUNNY_RESULT_R");
        // Like the funny-index list, this placement always passes 0 as layoutId.
        return fetchNativeList(context, 0, adString, adConfig,
                expectWidth, expectHeight, admobUmpConfig, logUrlConfig,
                metaConfig, admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * Three-argument overload: iconId becomes layoutId and the result is the native list keyed
     * "R_N_Result".
     */
    public static ArrayList<AdConfigItem> getResultAds(Context context, int iconId, String adString) {
        return loadResultAds(context, iconId, adString, -1, 0);
    }

    /**
     * Uses the _RESULT_NATIVE ids, which differ from the _RESULT_INTERSTITIAL ids used by the
     * two-argument getResultAds.
     */
    public static ArrayList<AdConfigItem> loadResultAds(Context context, int layoutId, String adString, float expectWidth, float expectHeight) {
        ValueHolder adConfig = new ValueHolder(
                "R_N_Result");

        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_RESULT_NATIVE_H");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_RESULT_NATIVE");
        WrappedConfigFour metaConfig = new WrappedConfigFour(context,
                "YOUR_FAN_ID_RESULT_NATIVE");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_RESULT_NATIVE_M");
        ActionTriggerSeven appLovinConfig = new ActionTriggerSeven(context,
                "YOUR_AD_ID_RESULT_NATIVE");
        PairConfigThree applovinPrimaryConfig = new PairConfigThree(context,
                "YOUR_SMAATO_ID_RESULT_NATIVE", "YOUR_SMAATO_PUBLISHER_ID");
        ActionTriggerThree adjustConfig = new ActionTriggerThree(context,
                "YOUR_UNIT_ID_NATIVE");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_RESULT_NATIVE_R");
        return fetchNativeList(context, layoutId, adString, adConfig,
                expectWidth, expectHeight, admobUmpConfig, logUrlConfig,
                metaConfig, admobBreakThroughConfig, appLovinConfig,
                applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * Passes the caller's layoutId through, with -1 for expectWidth and 0 for expectHeight.
     */
    public static ArrayList<AdConfigItem> getCalendarAds(Context context, int layoutId, String adString) {
        return loadCalendarAds(context, layoutId, adString, -1, 0);
    }

    /**
     * Same native builder with the "R_N_Calendar" key.
     */
    public static ArrayList<AdConfigItem> loadCalendarAds(Context context, int layoutId, String adString, float expectWidth, float expectHeight) {
        ValueHolder adConfig = new ValueHolder(
                "R_N_Calendar");
        TripleConfigThree admobUmpConfig = new TripleConfigThree(context,
                "YOUR_ADMOB_ID_CALENDAR_H");
        ReportUrlConfig logUrlConfig = new ReportUrlConfig(context,
                "YOUR_GAM_ID_CALENDAR");
        WrappedConfigFour metaConfig = new WrappedConfigFour(context,
                "YOUR_FAN_ID_CALENDAR");
        TripleConfigThree admobBreakThroughConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_CALENDAR_M");
        ActionTriggerSeven appLovinConfig = new ActionTriggerSeven(context,
                "YOUR_AD_ID_CALENDAR");
        PairConfigThree applovinPrimaryConfig = new PairConfigThree(context,
                "YOUR_SMAATO_ID_CALENDAR", "YOUR_SMAATO_PUBLISHER_ID");
        ActionTriggerThree adjustConfig = new ActionTriggerThree(context,
                "YOUR_UNIT_ID_NATIVE");
        TripleConfigThree admobBreakThroughSpareConfig = new TripleConfigThree(
                context, "YOUR_ADMOB_ID_CALENDAR_R");
        return fetchNativeList(context, layoutId, adString, adConfig,
                expectWidth, expectHeight, admobUmpConfig,
                logUrlConfig, metaConfig, admobBreakThroughConfig,
                appLovinConfig, applovinPrimaryConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * Order: tier h, the ReportUrlConfig entry at "r", the WrappedConfigFour entry at "h", tier m,
     * the PairConfigThree entry, spare tier r, then ZjAdLoader. expectWidth reaches only
     * FanAdDataHelper.addNative; the ValueHolder reaches FanAdDataHelper and the cache lookup.
     */
    private static ArrayList<AdConfigItem> fetchNativeList(Context context, int layoutId,
                                                           String adString,
                                                           ValueHolder adConfig,
                                                           float expectWidth,
                                                           float expectHeight,
                                                           TripleConfigThree admobUmpConfig,
                                                           ReportUrlConfig logUrlConfig,
                                                           WrappedConfigFour metaConfig,
                                                           TripleConfigThree admobBreakThroughConfig,
                                                           ActionTriggerSeven appLovinConfig,
                                                           PairConfigThree applovinPrimaryConfig,
                                                           ActionTriggerThree adjustConfig,
                                                           TripleConfigThree admobBreakThroughSpareConfig) {
        // One new list per call, handed to each helper in turn.
        ArrayList<AdConfigItem> result = new ArrayList<>();

        // AdRequestHelper native calls get layoutId and expectHeight but never expectWidth.
        AdRequestHelper.addNativeAd(result, admobUmpConfig,
                "h", layoutId, expectHeight);
        // The ReportUrlConfig entry is added through addAdItemWithCover with tier "r".
        AdListBuilder.addAdItemWithCover(result, logUrlConfig,
                "r", layoutId, expectHeight);

        // Only this helper receives the context, the placement key and expectWidth.
        FanAdDataHelper.addNative(context, result, metaConfig,
                "h", adConfig, layoutId, expectHeight, expectWidth);
        AdRequestHelper.addNativeAd(result,
                admobBreakThroughConfig, "m", layoutId, expectHeight);

        // SmaatoLoader gets layoutId but no tier string or size.
        SmaatoLoader.addNative(result, applovinPrimaryConfig, layoutId);
        AdRequestHelper.addNativeAd(result,
                admobBreakThroughSpareConfig, "r",
                layoutId, expectHeight);
        // ZjAdLoader needs no config object, only the list and layoutId, and is called last.
        ZjAdLoader.addNative(result, layoutId);

        // Same two-path filtering as the interstitial builder, but using the native cache reader
        // and filterNativeConfigs.
        if (TextUtils.isEmpty(adString)) {
            if (AdRemovalChecker.shouldClearAds(context)) {
                result.clear();
            }
            String cache = AdCacheReader.getNativeConfig(context,
                    adConfig.getValue());
            AdConfigFilter.filterNativeConfigs(cache, result);
        } else {
            AdConfigFilter.filterNativeConfigs(adString, result);
        }

        return result;
    }

    /**
     * Order: tier h, the ReportUrlConfig and ServerUrlConfig entries at "r", the native banner and
     * interstitial WrappedConfig entries at "h", the three TripleConfigOne entries, tier m, the
     * PairConfigTwo entry, spare tier r, then ZjAdLoader. bannerId reaches each layout-taking
     * helper; nativeBannerId is used only in the choice below.
     */
    private static ArrayList<AdConfigItem> fetchBannerList(Context context, int bannerId,
                                                           int nativeBannerId,
                                                           String adString,
                                                           ValueHolder adConfig,
                                                           float expectHeight,
                                                           TripleConfigThree admobUmpConfig,
                                                           ReportUrlConfig logUrlConfig,
                                                           ServerUrlConfig appsFlyerConfig,
                                                           WrappedConfigThree metaConfig,
                                                           WrappedConfigOne metaInsConfig,
                                                           TripleConfigThree admobBreakThroughConfig,
                                                           ActionTriggerSix appLovinConfig,
                                                           PairConfigTwo applovinPrimaryConfig,
                                                           ActionTriggerTwo adjustConfig,
                                                           TripleConfigOne admobHomeAdaptiveConfig,
                                                           TripleConfigOne admobLargeAdaptiveConfig,
                                                           TripleConfigOne admobSmartConfig,
                                                           TripleConfigThree admobBreakThroughSpareConfig) {
        // New list for this call, filled in the fixed order described above.
        ArrayList<AdConfigItem> result = new ArrayList<>();
        AdRequestHelper.addBannerAd(result, admobUmpConfig,
                "h", bannerId);
        // addAdItemWithLayout receives bannerId as the layout for the ReportUrlConfig entry.
        AdListBuilder.addAdItemWithLayout(result, logUrlConfig,
                "r", bannerId);
        // The ServerUrlConfig entry is added with no layout id.
        AdListBuilder.addAdItem(result, appsFlyerConfig, "r");
        // A nativeBannerId of 0 means the native banner helper reuses bannerId. For
        // getBannerAds(ctx, 5, 0, s) it gets 5; for getBannerAds(ctx, 5, 7, s) it gets 7.
        if (nativeBannerId == 0) {
            FanAdDataHelper.addNativeBanner(context, result,
                    metaConfig, "h", adConfig, bannerId,
                    expectHeight);
        } else {
            FanAdDataHelper.addNativeBanner(context, result,
                    metaConfig, "h", adConfig, nativeBannerId,
                    expectHeight);
        }
        // The WrappedConfigOne entry is added at "h" with no layout or size.
        FanAdDataHelper.addInterstitial(result, metaInsConfig, "h");

        // These three addAd calls take only a config and a tier, not bannerId.
        AdRequestHelper.addAd(result,
                admobHomeAdaptiveConfig, "h");
        AdRequestHelper.addAd(result,
                admobLargeAdaptiveConfig, "m");
        AdRequestHelper.addAd(result, admobSmartConfig, "r");
        // TripleConfigThree tiers m and r get bannerId, like tier h above.
        AdRequestHelper.addBannerAd(result,
                admobBreakThroughConfig, "m", bannerId);
        SmaatoLoader.addBanner(result, applovinPrimaryConfig, bannerId);
        AdRequestHelper.addBannerAd(result,
                admobBreakThroughSpareConfig, "r", bannerId);
        // ZjAdLoader is added last with bannerId.
        ZjAdLoader.addBanner(result, bannerId);

        // Filtering here uses filterBannerConfigs against the banner cache. A non-empty
        // adString skips both the clear check and the cache.
        if (TextUtils.isEmpty(adString)) {
            // When the removal check is true, the list is emptied before the banner cache filter
            // runs.
            if (AdRemovalChecker.shouldClearAds(context)) {
                result.clear();
            }
            // The banner cache is looked up by the ValueHolder value, "AD_BANNER" or "B_N_Rest"
            // depending on the caller.
            String cache = AdCacheReader.getBannerConfig(context,
                    adConfig.getValue());
            AdConfigFilter.filterBannerConfigs(cache, result);
        } else {
            AdConfigFilter.filterBannerConfigs(adString, result);
        }
        // Returns the list built and filtered in this call.
        return result;
    }

    /**
     * ********************************  激励广告  **************************************
     * *
     */
    public static ArrayList<AdConfigItem> getRewardAds(Context context, String adString) {
        // The rewarded list uses the Four/Five/Eight config variants and has no PairConfig or
        // ZjAdLoader step.
        ValueHolder adConfig = new ValueHolder(
                "R_V_Reward");

        TripleConfigFour admobUmpConfig = new TripleConfigFour(context,
                "YOUR_ADMOB_ID_REWARD_H");
        // LogUrlConfig is added through addAdItemBasic at tier "r".
        LogUrlConfig logUrlConfig = new LogUrlConfig(context,
                "YOUR_GAM_ID_REWARD");
        WrappedConfigFive metaConfig = new WrappedConfigFive(context,
                "YOUR_FAN_ID_REWARD");
        TripleConfigFour admobBreakThroughConfig = new TripleConfigFour(
                context, "YOUR_ADMOB_ID_REWARD_M");
        ActionTriggerEight appLovinConfig = new ActionTriggerEight(context,
                "YOUR_AD_ID_REWARD");
        ActionTriggerFour adjustConfig = new ActionTriggerFour(context,
                "YOUR_UNIT_ID_REWARD");
        TripleConfigFour admobBreakThroughSpareConfig = new TripleConfigFour(
                context, "YOUR_ADMOB_ID_REWARD_R");
        // The three TripleConfigFour objects must stay in h, m, spare-r order in this call.
        return fetchRewardList(context, adString, adConfig, admobUmpConfig,
                logUrlConfig, metaConfig, admobBreakThroughConfig,
                appLovinConfig, adjustConfig,
                admobBreakThroughSpareConfig);
    }

    /**
     * Order: tier h, the LogUrlConfig entry at "r", the WrappedConfigFive entry at "h", tier m,
     * then spare tier r. None of these helpers receive the context or the placement key; the key
     * is used only for the cache lookup below.
     */
    private static ArrayList<AdConfigItem> fetchRewardList(Context context,
                                                           String adString,
                                                           ValueHolder adConfig,
                                                           TripleConfigFour admobUmpConfig,
                                                           LogUrlConfig logUrlConfig,
                                                           WrappedConfigFive metaConfig,
                                                           TripleConfigFour admobBreakThroughConfig,
                                                           ActionTriggerEight appLovinConfig,
                                                           ActionTriggerFour adjustConfig,
                                                           TripleConfigFour admobBreakThroughSpareConfig) {
        ArrayList<AdConfigItem> result = new ArrayList<>();
        // addVideoAd takes only the list, a config and a tier string.
        AdRequestHelper.addVideoAd(result, admobUmpConfig, "h");
        // The LogUrlConfig entry sits second, between tiers h and m.
        AdListBuilder.addAdItemBasic(result, logUrlConfig, "r");
        FanAdDataHelper.addVideo(result, metaConfig, "h");
        AdRequestHelper.addVideoAd(result,
                admobBreakThroughConfig, "m");
        AdRequestHelper.addVideoAd(result,
                admobBreakThroughSpareConfig, "r");

        // Same two-path filtering as the other builders, using the video cache reader and
        // filterVideoConfigs.
        if (TextUtils.isEmpty(adString)) {
            if (AdRemovalChecker.shouldClearAds(context)) {
                result.clear();
            }
            String cache = AdCacheReader.getVideoConfig(context,
                    adConfig.getValue());
            AdConfigFilter.filterVideoConfigs(cache, result);
        } else {
            AdConfigFilter.filterVideoConfigs(adString, result);
        }

        return result;
    }

    /**
     * Returns one fixed string on every call; the context argument is not read.
     */
    public static String getPublisherId(Context context) {
        return "pub-XXXXXXXXXXXXXXXX";
    }
}

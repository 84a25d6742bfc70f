/*
 * Builds the ExploreItemInfo holding the version, language, config text, strings and image base
 * path for the explore screen. Outside UI-test mode it reads two candidates: a config text from
 * ExploreConfigUtils and a default-assets config stored in ExplorePrefs. It compares their "ver"
 * values, tries the newer one first, and falls back to the other when the result is null or not
 * valid. Each builder resolves the language and file paths, sets FontManager's font directory as a
 * side effect, and reports each failure through ExploreAnalytics.trackCreateError before returning
 * null.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.base.ExploreItemInfo;

import java.io.File;

import org.json.JSONObject;

public class ExploreConfigFactory {

    public static ExploreItemInfo createExploreConfig(Context context) {
        // UI-test mode skips the version comparison and returns whatever the test directory
        // yields, null included.
        if (ExploreManager.isUiTest(context)) {
            return createConfigFromUiTestDir(context);
        } else {
            String configTxt = null;
            // -1 marks a candidate as unavailable. It stays -1 when the candidate's text is empty,
            // is not JSON, or has no readable "ver".
            int serviceVersion = -1, assetVersion = -1;
            JSONObject serviceConfigObj = null;
            try {
                configTxt = ExploreConfigUtils.getExploreConfig(context);
                if (!TextUtils.isEmpty(configTxt)) {
                    serviceConfigObj = new JSONObject(configTxt);
                    // If parsing succeeds but "ver" cannot be read, the object stays set while the
                    // version stays -1, so a later fallback still receives a non-null object.
                    serviceVersion = serviceConfigObj.getInt("ver");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject assetConfigObj = null;
            try {
                // The second key is read only when the first holds no text, so only one asset text
                // is ever parsed.
                configTxt = ExplorePrefs.getString(context, "explore_defaultassets_service_config", "");
                if (TextUtils.isEmpty(configTxt)) {
                    configTxt = ExplorePrefs.getString(context, "explore_defaultassets_config", "");
                }
                if (!TextUtils.isEmpty(configTxt)) {
                    assetConfigObj = new JSONObject(configTxt);
                    assetVersion = assetConfigObj.getInt("ver");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 优先使用版本较新的配置，失败时回退到另一个
            if (assetVersion >= serviceVersion && assetVersion > -1) {
                ExploreItemInfo config = createConfigFromAssets(context, assetVersion, assetConfigObj);

                if (config == null || !config.isValid()) {
                    // The fallback runs even when serviceVersion is -1, and a null result from it
                    // is returned as is.
                    config = createConfigFromService(context, serviceVersion, serviceConfigObj);
                }

                return config;
            } else if (serviceVersion > -1) {
                ExploreItemInfo config = createConfigFromService(context, serviceVersion, serviceConfigObj);

                if (config == null || !config.isValid()) {
                    // This mirrors the branch above. The asset builder checks the stored assets
                    // path before the object, so with no path it reports that message first.
                    config = createConfigFromAssets(context, assetVersion, assetConfigObj);
                }

                return config;
            } else {
                // Reached only when neither candidate has a usable version; it then falls through
                // to the null return.
                ExploreAnalytics.trackCreateError(-1, "creatExploreConfig", "no ver");
            }
        }

        return null;
    }

    /**
     * Needs four pieces, checked in this order: the stored assets path, the parsed object, the
     * strings file for the current language, and the config file. The first one missing is
     * reported with its own message and ends in null. An exception is reported with its message
     * and also leaves config null.
     */
    private static ExploreItemInfo createConfigFromAssets(Context context, int assetVersion, JSONObject defaultVersionConfigObj) {
        ExploreItemInfo config = null;
        try {
            String assetsPath = ExplorePrefs.getString(context, "explore_defaultassets", "");
            if (TextUtils.isEmpty(assetsPath)) {
                ExploreAnalytics.trackCreateError(assetVersion, "creatModuleListForAssets", "assetsPath is empty");
                return null;
            }
            if (defaultVersionConfigObj == null) {
                ExploreAnalytics.trackCreateError(assetVersion, "creatModuleListForAssets", "allConfigObject is empty");
                return null;
            }
            // The guide language picks the strings file and is also stored in the result.
            String curLanguage = LocaleHelper.getInstance().getGuideLanguage(context);
            String assetsResources = ExploreFileUtils.getStringsPathForName(context, assetsPath, curLanguage);
            if (TextUtils.isEmpty(assetsResources)) {
                ExploreAnalytics.trackCreateError(assetVersion, "creatModuleListForAssets", "resources is empty");
                return null;
            }

            // config.json
            String exploreConfig = ExploreFileUtils.getConfigPathForName(context, assetsPath);
            if (TextUtils.isEmpty(exploreConfig)) {
                ExploreAnalytics.trackCreateError(assetVersion, "creatModuleListForAssets", "exploreConfig is empty");
                return null;
            }

            String baseImagePath = ExploreFileUtils.getAssetImagesUrl(context, assetsPath);
            String baseFontPath = ExploreFileUtils.getAssetFontDirUrl(assetsPath);
            // The font directory is set on the FontManager singleton before the result is built,
            // so it changes even if construction then throws.
            FontManager.getInstance().setFontDirPath(baseFontPath);

            // The object's own JSON text is passed on, re-serialized by JSONObject, rather than
            // the stored string it was parsed from.
            config = new ExploreItemInfo(assetVersion,
                    curLanguage,
                    defaultVersionConfigObj.toString(),
                    exploreConfig,
                    assetsResources,
                    baseImagePath);
        } catch (Exception e) {
            ExploreAnalytics.trackCreateError(assetVersion, "creatModuleListForAssets", "Exception:" + e.getMessage());
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Mirrors the asset builder but locates files by numeric version. The object must exist and
     * carry a positive "ver", and the strings and config paths for that version must then be
     * non-null.
     */
    private static ExploreItemInfo createConfigFromService(Context context, int serviceVersion, JSONObject serviceConfigObj) {
        ExploreItemInfo config = null;
        try {
            if (serviceConfigObj == null) {
                ExploreAnalytics.trackCreateError(serviceVersion, "creatModuleListForService", "allConfigObject is empty");
                return null;
            }
            // optInt turns a missing or non-numeric "ver" into 0, which the <= 0 test rejects
            // together with negative values.
            int version = serviceConfigObj.optInt("ver", 0);
            if (version <= 0) {
                ExploreAnalytics.trackCreateError(serviceVersion, "creatModuleListForService", "version < 0");
                return null;
            }

            String curLanguage = LocaleHelper.getInstance().getGuideLanguage(context);
            // strings.json
            String serviceResources = ExploreFileUtils.getStringsPath(context, version, curLanguage);
            // Only null is rejected here; an empty path string is passed on into the result.
            if (serviceResources == null) {
                ExploreAnalytics.trackCreateError(serviceVersion, "creatModuleListForService", "resources is empty");
                return null;
            }

            // config.json
            String exploreConfig = ExploreFileUtils.getConfigPath(context, version);
            if (exploreConfig == null) {
                ExploreAnalytics.trackCreateError(serviceVersion, "creatModuleListForService", "exploreConfig is empty");
                return null;
            }

            String baseImagePath = ExploreFileUtils.getImagesDirUrl(context, version);
            String baseFontPath = ExploreFileUtils.getFontDirUrl(context, version);
            FontManager.getInstance().setFontDirPath(baseFontPath);

            ExploreLog.log("language:" + curLanguage + ":::baseImagePath:" + baseImagePath);

            // The version passed in is stored, not the one re-read above; both come from the same
            // "ver" key.
            config = new ExploreItemInfo(serviceVersion,
                    curLanguage,
                    serviceConfigObj.toString(),
                    exploreConfig,
                    serviceResources,
                    baseImagePath);
        } catch (Exception e) {
            ExploreAnalytics.trackCreateError(serviceVersion, "creatModuleListForService", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return config;
    }

    private static ExploreItemInfo createConfigFromUiTestDir(Context context) {
        try {
            String baseDir = ExploreFileUtils.getVersionDir(context) + File.separator + "uitest" + File.separator;
            String configTxt = ExploreFileUtils.readFileTextOrNull(context, baseDir + "remoteconfig.json", false);
            JSONObject versionObj = new JSONObject(configTxt);
            int version = versionObj.getInt("ver");
            String curLanguage = LocaleHelper.getInstance().getGuideLanguage(context);
            String resources = ExploreFileUtils.readFileText(context, baseDir + "strings" + File.separator + curLanguage + (ExploreManager.isEnabled() ? "" : ".json"));
            if (TextUtils.isEmpty(resources)) {
                return null;
            }
            String exploreConfigJson = ExploreFileUtils.readFileText(context, baseDir + (ExploreManager.isEnabled() ? "config" : "config.json"));
            if (TextUtils.isEmpty(exploreConfigJson)) {
                return null;
            }
            String baseImagePath = (ExploreManager.isEnabled() ? "encryption_" : "") + "file:///" + baseDir + "images";
            String baseFontPath = (ExploreManager.isEnabled() ? "encryption_" : "") + "file:///" + baseDir + "font";
            FontManager.getInstance().setFontDirPath(baseFontPath);
            return new ExploreItemInfo(version,
                    curLanguage,
                    versionObj.toString(),
                    exploreConfigJson,
                    resources,
                    baseImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

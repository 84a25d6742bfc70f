/*
 * Loads exercise data for the current language into a lazily created singleton and reloads it when
 * the resolved language changes. On the first call, getInstance fills the static languages and
 * regionalLanguages lists from support_languages.properties. It then creates the instance and
 * calls reload, which sets assets, resolves the language code, and reads the asset of that name
 * through readAssetText and GuideTipsLoader.INSTANCE.parseTipsJson. Later getInstance calls
 * resolve the code again and reload only when it differs from the stored one. getCoachTips reads
 * from the loaded map.
 */
package com.zj.lib.guidetips;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.zaldadex.workout.commonutils.locale.LanguageManager;
import com.zj.lib.zoe.ZoeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class GuideTipsLoader2 {
    private static GuideTipsLoader2 instance;

    /**
     * Holds plain codes such as "en", while entries containing '_' go to regionalLanguages; both
     * lists are static and filled only on the first getInstance call.
     */
    public static List<String> languages = new CopyOnWriteArrayList<>();

    public static List<String> regionalLanguages = new CopyOnWriteArrayList<>();

    public AssetManager assets;
    /**
     * Looked up by int id in getCoachTips and replaced as a whole by each reload.
     */
    public Map<Integer, ExerciseVo> exercises = new HashMap<>();
    /**
     * Starts empty, so it matches a resolved code only after the first reload.
     */
    public String language = "";

    public static Map<Integer, ExerciseVo> loadExercises(Context context, String relativePath, String fileName) {
        // The joined path goes through ZoeUtils.decrypt before reaching the parser, whereas
        // loadFromAsset passes asset text.
        String fullPath = buildPath(relativePath + File.separator + fileName);
        return loadFromPath(context, fullPath);
    }

    private static Map<Integer, ExerciseVo> loadFromPath(Context context, String jsonString) {
        return GuideTipsLoader.INSTANCE.parseTipsJson(context, jsonString);
    }

    public static String readAssetText(AssetManager assets, String jsonName) {
        return ZoeUtils.decryptAsset(assets, jsonName);
    }

    private void reload(Context context) {
        // assets must be set before loadFromAsset runs, because readAssetText reads this.assets.
        instance.assets = context.getAssets();
        instance.language = resolveLanguage(context);
        instance.exercises = instance.loadFromAsset(context, language);
    }

    public static GuideTipsLoader2 getInstance(Context context) {
        if (instance == null) {
            try{
                Properties languages = new Properties();
                try {
                    try (InputStream in = context.getAssets().open("support_languages.properties")) {
                        languages.load(in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String languagesString = "";
                if (languages.containsKey("languages")) {
                    languagesString = languages.getProperty("languages");
                }
                String[] ls = null;
                // Entries are separated by '@'. A value with no '@', even a single code, leaves ls
                // null and both lists empty, and resolveLanguage then returns "en" for every
                // locale.
                if (languagesString != null && languagesString.contains("@")) {
                    ls = languagesString.split("@");
                }
                GuideTipsLoader2.languages.clear();
                GuideTipsLoader2.regionalLanguages.clear();
                if (ls != null) {
                    for (String language : ls) {
                        if (language != null) {
                            if (language.contains("_")) {
                                regionalLanguages.add(language);
                            } else {
                                GuideTipsLoader2.languages.add(language);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            // Reached even after a failure above, so the instance is created with whatever
            // language lists were filled.
            instance = new GuideTipsLoader2();

            // A new instance's map is empty, so the first call always reloads.
            if (instance.exercises == null || instance.exercises.size() == 0) {
                instance.reload(context);
            }
        } else {
            // The language lists are not read again on later calls; only the resolved code is
            // compared.
            String language = instance.resolveLanguage(context);
            // 判断语言是否改变
            if (!TextUtils.equals(language, instance.language)) {
                instance.reload(context);
            }
        }
        return instance;
    }

    public static String buildPath(String path) {
        return ZoeUtils.decrypt(path);
    }


    public Map<Integer, ExerciseVo> loadFromAsset(Context context, String language) {
        // The asset name is the language code itself, for example "pt_BR".
        String tips = readAssetText(this.assets, language);
        return loadFromPath(context, tips);
    }

    /**
     * A listed regional lang_COUNTRY code wins in both branches; otherwise a listed plain code is
     * returned, and anything else falls back to "en" whether or not "en" is listed. With languages
     * [en, pt] and regionalLanguages [pt_BR], pt/BR gives pt_BR, pt/PT gives pt and fr/FR gives
     * en.
     */
    public String resolveLanguage(Context context) {
        String targetCode;
        String country;
        if (LanguageManager.isCustomLanguageSet()) {
            targetCode = LanguageManager.getCurrentLocale().getLanguage().toLowerCase();
            country = LanguageManager.getCurrentLocale().getCountry().toUpperCase();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                targetCode = context.getResources().getConfiguration().getLocales().get(0).getLanguage().toLowerCase();
            } else {
                targetCode = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            }
            // The country is read from configuration.locale on every API level, even where the
            // language comes from the locale list.
            country = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        }
        if (languages.contains(targetCode)) {
            if (regionalLanguages.contains(targetCode + "_" + country)) {
                return targetCode + "_" + country;
            }
            return targetCode;
        } else {
            if (regionalLanguages.contains(targetCode + "_" + country)) {
                return targetCode + "_" + country;
            }
            return "en";
        }
    }

    /**
     * Returns null for an unknown id, and otherwise the ExerciseVo's own list, so changes to it
     * show up in the cached map.
     */
    public List<GuideTip> getCoachTips(int id) {
        ExerciseVo vo = exercises.get(id);
        if (vo != null) {
            return vo.coachTips;
        }
        return null;
    }
}

/*
 * Lazily created singleton that reports whether the device's current locale language is outside a
 * fixed set of six ISO 639 codes. It returns false for those codes and true for every other
 * language, reading the configuration again on each call.
 */
package sports.physical.fitness.utils;

import android.content.Context;

/**
 * 语言检查工具类
 */
public class LanguageChecker {

    private static LanguageChecker instance;

    private LanguageChecker() {
    }

    public synchronized static LanguageChecker getInstance() {
        if (instance == null) {
            instance = new LanguageChecker();
        }
        return instance;
    }

    public boolean isLanguageAllowed(Context context) {
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        if(currentLanguage.equals("pl")||
                currentLanguage.equals("uk")||
                currentLanguage.equals("tr")||
                currentLanguage.equals("el")||
                currentLanguage.equals("hr")||
                currentLanguage.equals("sr")){
            return false;
        }else {
            return true;
        }
    }
}

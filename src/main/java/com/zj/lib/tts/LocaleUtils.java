/*
 * Sets the locale in the app resources' configuration and turns a hyphenated tag into a Locale.
 * When the tag is empty, it uses the current configuration locale.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

class LocaleUtils {
    /**
     * Changes the shared configuration's locale in place, then pushes it back with
     * updateConfiguration. Any exception or error is printed and ignored, and the requested locale
     * is returned either way.
     */
    public static Locale applyLocale(Context context, Locale locale) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return locale;
    }

    public static Locale parseLocale(Context context, String localeTag) {
        Locale locale;
        // Example: "pt-BR" gives language "pt" and country "BR", while "en" gives only a language.
        // Any parts after the second are dropped, and a null tag throws here.
        if (!localeTag.equals("")) {
            String[] split = localeTag.split("-");
            if (split.length == 1) {
                locale = new Locale(split[0]);
            } else if (split.length > 1) {
                locale = new Locale(split[0], split[1]);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }
}

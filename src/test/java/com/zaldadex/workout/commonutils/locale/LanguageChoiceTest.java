/*
 * Checks how a saved language index becomes the app's locale, how that locale reaches wrapped
 * contexts and locale codes, and how an unknown or missing index falls back to the system locale.
 * Numbers are also checked to follow the chosen locale. Each test first registers the languages
 * through a BaseApp instance and resets LanguageManager.
 */
package com.zaldadex.workout.commonutils.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zaldadex.workout.base.BaseApp;
import com.zaldadex.workout.commonutils.format.NumberFormatUtils;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {
    private Application app;

    @Before
    public void registerLanguages() {
        app = RuntimeEnvironment.getApplication();
        // An anonymous BaseApp exists only to call initLanguages, and it has to supply
        // getMainProcessName.
        new BaseApp() {
            @Override
            public String getMainProcessName() {
                return "";
            }
        }.initLanguages();
        // Enabling the manager and clearing the locale keeps the static state of one test from
        // leaking into the next.
        LanguageManager.setEnabled(true);
        LanguageManager.setLocale(null);
    }

    /**
     * Stores the index under "language_sp"/"language_index" with commit(), so the code under test
     * reads it straight away.
     */
    private void saveIndex(int index) {
        app.getSharedPreferences("language_sp", Context.MODE_PRIVATE).edit().putInt("language_index", index).commit();
    }

    @Test
    public void savedLanguageReachesScreensAndCodes() {
        saveIndex(2);
        // Index 2 maps to Traditional Chinese, and applySavedLanguage returns the locale it
        // applied.
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageHelper.applySavedLanguage(app));
        Context screen = LanguageHelper.wrapContext(app);
        assertEquals(Locale.TRADITIONAL_CHINESE, screen.getResources().getConfiguration().getLocales().get(0));
        assertEquals("zh_TW", LocaleUtils.getLocaleCode(LanguageManager.getCurrentLocale()));
        // The locale code for Taiwan keeps its region ("zh_TW"), while France is reduced to "fr".
        assertEquals("fr", LocaleUtils.getLocaleCode(Locale.FRANCE));
        assertTrue(LanguageHelper.isSupportedLanguage("zh_TW"));
        // The support check is case-sensitive, so "ZH_TW" is refused.
        assertFalse(LanguageHelper.isSupportedLanguage("ZH_TW"));
    }

    @Test
    public void missingOrUnknownIndexFallsBackToSystemLocale() {
        saveIndex(16);
        // The stored index 16 is returned as is, but it names no language, so the current locale
        // falls back to the system locale.
        assertEquals(16, LanguagePreferences.restoreSavedLanguage(app));
        assertEquals(LanguageHelper.getSystemLocale(), LanguageManager.getCurrentLocale());
        app.getSharedPreferences("language_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // With no saved index, initDefaultLanguage replaces the German locale set here with the
        // system locale.
        LanguageManager.setLocale(Locale.GERMAN);
        LanguageHelper.initDefaultLanguage(app);
        assertEquals(LanguageHelper.getSystemLocale(), LanguageManager.getCurrentLocale());
    }

    @Test
    public void numbersFollowTheChosenLanguage() {
        LanguageManager.setLocale(Locale.GERMAN);
        // German uses a decimal comma, and the float 12.345f, which is slightly above 12.345,
        // rounds to 12,35 at two digits.
        assertEquals("12,35", NumberFormatUtils.formatDecimal(12.345f, 2));
        LanguageManager.setLocale(Locale.ENGLISH);
        // In English, 0.45 at one digit gives "0.5" with a decimal point.
        assertEquals("0.5", NumberFormatUtils.formatDecimal(0.45, 1));
    }
}

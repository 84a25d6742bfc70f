/*
 * Application base that does its setup only in the process whose name equals getMainProcessName.
 * The current name is read from /proc/<pid>/cmdline and trimmed, and isMainProcess re-reads it
 * each time onCreate or onConfigurationChanged calls it; any other process returns early. In the
 * main process onCreate stores the app context, registers an activity lifecycle tracker, installs
 * the language list, enables the language manager and applies the saved language, while
 * configuration changes re-apply that saved language.
 */
package com.zaldadex.workout.base;

import android.app.Application;
import android.content.res.Configuration;

import com.zaldadex.workout.base.activity.ActivityLifecycleTracker;
import com.zaldadex.workout.commonutils.locale.LanguageHelper;
import com.zaldadex.workout.commonutils.locale.LanguageItem;
import com.zaldadex.workout.commonutils.locale.LanguageManager;
import com.zaldadex.workout.commonutils.system.AppConfig;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class BaseApp extends Application {

    public final String getCurrentProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String readLine = bufferedReader.readLine();
            Intrinsics.checkExpressionValueIsNotNull(readLine, "mBufferedReader.readLine()");
            // Trim leading and trailing whitespace and control characters
            int length = readLine.length() - 1;
            int i = 0;
            boolean startFound = false;
            // Two indexes close in from both ends. The index i moves forward past characters <= '
            // ', which includes the NUL bytes that end cmdline arguments, and then length moves
            // backward. For "com.x" followed by one NUL, i stays 0 and length drops from 5 to 4,
            // giving "com.x".
            while (i <= length) {
                boolean isBlank = readLine.charAt(!startFound ? i : length) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        i++;
                    }
                } else if (!isBlank) {
                    break;
                } else {
                    length--;
                }
            }
            // An empty or all-blank line leaves i one past length, which gives an empty substring.
            String processName = readLine.subSequence(i, length + 1).toString();
            bufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public abstract String getMainProcessName();

    public final boolean isMainProcess() {
        return Intrinsics.areEqual(getMainProcessName(), getCurrentProcessName());
    }

    public void initLanguages() {
        // Sixteen entries in a fixed order; a subclass can override this method to install a
        // different list.
        LanguageManager.setLanguageList(new LanguageItem[]{LanguageManager.getFirstListedLanguage(), LanguageManager.getSecondListedLanguage(), LanguageManager.getThirdListedLanguage(), LanguageManager.getFourthListedLanguage(), LanguageManager.getFifthListedLanguage(), LanguageManager.getSixthListedLanguage(), LanguageManager.getSeventhListedLanguage(), LanguageManager.getEighthListedLanguage(), LanguageManager.getNinthListedLanguage(), LanguageManager.getTenthListedLanguage(), LanguageManager.getEleventhListedLanguage(), LanguageManager.getTwelfthListedLanguage(), LanguageManager.getThirteenthListedLanguage(), LanguageManager.getFourteenthListedLanguage(), LanguageManager.getFifteenthListedLanguage(), LanguageManager.getSixteenthListedLanguage()});
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkParameterIsNotNull(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        // Secondary processes skip re-applying the locale.
        if (!isMainProcess()) {
            return;
        }
        LanguageHelper.applySavedLanguage(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!isMainProcess()) {
            return;
        }
        // The context is stored before the tracker and language setup that follow it.
        AppConfig.setAppContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        initLanguages();
        LanguageManager.setEnabled(true);
        LanguageHelper.applySavedLanguage(this);
    }
}

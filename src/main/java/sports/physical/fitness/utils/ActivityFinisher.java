/*
 * Process-wide singleton that holds references to the main and settings screens so other code can
 * close both at once. Callers must assign the public fields while those screens exist.
 * finishActivities then finishes settings first, flags the main screen as closed externally, and
 * clears each reference.
 */
package sports.physical.fitness.utils;

import android.app.Activity;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.SettingActivity;

public class ActivityFinisher {

    public MainActivity mainActivity;
    public SettingActivity settingActivity;

    public static ActivityFinisher instance;

    public static synchronized ActivityFinisher getInstance() {
        if (instance == null) {
            instance = new ActivityFinisher();
        }
        return instance;
    }

    public void finishActivities() {
        try {
            Activity setting = settingActivity;
            if (setting != null) {
                setting.finish();
                settingActivity = null;
            }
            if (mainActivity != null) {
                mainActivity.finishedExternally = true;
                mainActivity.finish();
                mainActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

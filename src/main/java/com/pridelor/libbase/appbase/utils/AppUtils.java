/*
 * Reads two boolean resources on each call: isWelcomeDisabled inverts welcome_enabled, while
 * isWelcomeSkipped returns welcome_skipped as it is. The application must already be created.
 */
package com.pridelor.libbase.appbase.utils;

import com.pridelor.libbase.BaseApplication;
import com.pridelor.libbase.appbase.R;

/**
 * Switches of the welcome page, from the app's resources.
 */
public class AppUtils {
    public static boolean isWelcomeDisabled() {
        return !BaseApplication.getInstance().getResources().getBoolean(R.bool.welcome_enabled);
    }

    public static boolean isWelcomeSkipped() {
        return BaseApplication.getInstance().getResources().getBoolean(R.bool.welcome_skipped);
    }
}

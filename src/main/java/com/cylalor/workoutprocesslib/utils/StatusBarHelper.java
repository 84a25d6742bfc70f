/*
 * Adjusts the status bar of an Activity or Window across Android vendor variants. Vendor detection
 * reads android.os.SystemProperties and Build by reflection, or goes through the build property
 * reader. The dark-icon setter then tries a Meizu path, then a MIUI path, then the standard system
 * UI flags, in that order. Reflective steps catch their exceptions, so where a vendor hook is
 * absent the call changes nothing. statusBarPaddingPx is public static state that
 * setStatusBarDarkMode reads as the content view's bottom padding.
 */
package com.cylalor.workoutprocesslib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylalor.workoutprocesslib.model.BuildPropReader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarHelper {

    /**
     * Bottom padding in pixels for android.R.id.content on the generic path of
     * setStatusBarDarkMode. It is 0 until assigned, and its value at call time is the one used.
     */
    public static int statusBarPaddingPx = 0;
    private static final String EMUI_3_1 = "EmotionUI_3.1";

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection for the EMUI version
     * property. Any failure prints a stack trace and falls through to the empty-string result.
     */
    private static String getEmuiVersion() {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", new Class<?>[] { String.class });
            return (String) method.invoke(clz, new Object[] { "ro.build.version.emui" });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Looks up the framework dimen status_bar_height by name. An id of 0 means not found, and the
     * method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * True only on an exact string match; the empty fallback from a failed property read gives
     * false.
     */
    private static boolean isEmui31() {
        if (EMUI_3_1.equals(getEmuiVersion())) {
            return true;
        }
        return false;
    }

    public static boolean hasSmartBar() {
        try {
            // 反射调用Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断是否miui
     */
    public static boolean isMiui() {
        boolean miui = false;
        try {
            // Any one of the three MIUI properties being present counts as MIUI. An IOException
            // from opening the reader leaves the result false.
            BuildPropReader props = BuildPropReader.open();
            if (props.getProperty("ro.miui.ui.version.code", null) != null || props.getProperty("ro.miui.ui.version.name", null) != null
                    || props.getProperty("ro.miui.internal.storage", null) != null) {
                miui = true;
            } else {
                miui = false;
            }
        } catch (IOException e) {
        }
        return miui;
    }

    /**
     * 魅族状态栏黑色字体
     */
    private static void setMeizuStatusBarDark(boolean dark, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            // Reads the vendor flag constant's value, then ORs it into the hidden meizuFlags field
            // of the window's current attributes, or masks it out of that field.
            int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field field = instance.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int meizuFlags = field.getInt(lp);
            if (dark) {
                field.set(lp, meizuFlags | value);
            } else {
                // Clears only that bit and keeps any other vendor flags already set.
                field.set(lp, (~value) & meizuFlags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小米状态栏黑色字体
     */
    private static void setMiuiStatusBarDark(boolean dark, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is read as a static constant, so the class object passed to getInt is not
            // used as a receiver.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes (value, mask), with the mask set to the dark flag. Passing the
            // flag sets just that bit; passing 0 clears just that bit.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        // Below Lollipop nothing changes. A device with the Meizu hook never reaches the MIUI or
        // standard branches.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (hasSmartBar()) {
                setMeizuStatusBarDark(dark, activity);
            } else if (isMiui()) {
                setMiuiStatusBarDark(dark, activity);
            } else {
                // The light-status-bar flag exists from Marshmallow on, so before M a dark request
                // changes no flags but still applies the padding.
                if (dark) {
                    // 状态栏亮色且黑色字体
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } else {
                    // Replaces all system UI flags, which drops LIGHT_STATUS_BAR while keeping
                    // layout behind the status bar.
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                // Padding is applied for both dark and light on the generic path; the vendor paths
                // skip it.
                activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, statusBarPaddingPx);
            }
        }
    }

    public static void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On EMUI 3.1 the translucent flag is left as it is. Elsewhere it is cleared, because
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set.
            if (!isEmui31()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Required for the window to draw the status bar background in the colour set below.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // ORs onto the flags just written instead of replacing them, so from M the status bar
            // icons also become dark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}

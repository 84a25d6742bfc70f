/*
 * Lets an Activity draw beneath a transparent status bar and then pads views by the bar's height.
 * Every public helper except getStatusBarHeight acts only on API 23 and above and ignores null
 * input. setTranslucentStatusBar or setFullscreenLayout extends the content under the bar.
 * addStatusBarPadding or adjustToolbarForStatusBar then push the content down by
 * getStatusBarHeight so the bar does not cover it.
 */
@file:JvmName("StatusBarUtils")

package com.zaldadex.workout.commonutils.statusbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import java.lang.reflect.InvocationTargetException

/**
 * try get emui version
 */
private val emuiVersion: String
    get() {
        // Reads the system property by reflection on the hidden SystemProperties class. Any
        // failure is logged, and the initial value is returned.
        var version = ""
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java)
            version = get.invoke(c, "ro.build.version.emui") as String
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }

/**
 * 获取statusBar的高度
 */
fun Context.getStatusBarHeight(): Int {
    // Returns 0 when the platform dimension is not found, so callers then add no padding.
    var result = 0
    var resourceId = resources
        .getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * whether the system is EMUI 3.1
 */
private val isEmui31: Boolean
    get() = "EmotionUI_3.1" == emuiVersion

/**
 * set fullscreen layout
 */
fun setFullscreenLayout(activity: Activity?) {
    if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Assigns the flags rather than ORing them, so any visibility flags set earlier are
        // replaced.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}

/**
 * make the status bar text dark
 */
fun setLightStatusBarStyle(activity: Activity?) {
    if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Also replaces existing flags, and unlike setFullscreenLayout it leaves out
        // LAYOUT_STABLE.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * add status bar height for view[padding top]
 *
 * @param addHeight whether add height for origin view.
 */
fun addStatusBarPadding(view: View?, addHeight: Boolean = false) {
    // Adds to the existing top padding, so calling it twice pads twice.
    if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val context = view.context
        val statusBarHeight = context.getStatusBarHeight()
        if (addHeight) {
            val layoutParams = view.layoutParams
            // Needs non-null layoutParams with a fixed pixel height, since the bar height is added
            // as a number: 100 px plus a 63 px bar gives 163 px.
            layoutParams.height = layoutParams.height + statusBarHeight
            view.layoutParams = layoutParams
        }
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + statusBarHeight,
            view.paddingRight,
            view.paddingBottom
        )
    }
}

/**
 * set padding top for toolbar and set height + status bar height
 */
fun adjustToolbarForStatusBar(toolbar: Toolbar?) {
    if (toolbar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val context = toolbar.context
        val statusBarHeight = context.getStatusBarHeight()
        val layoutParams = toolbar.layoutParams
        // The height grows on every call. The top padding is set to the bar height rather than
        // added to it, so it replaces the toolbar's own top padding.
        layoutParams.height = layoutParams.height + statusBarHeight
        toolbar.layoutParams = layoutParams
        toolbar.setPadding(
            toolbar.paddingLeft,
            statusBarHeight,
            toolbar.paddingRight,
            toolbar.paddingBottom
        )
    }
}

/**
 * set translucent status, you need to change toolbar padding then.
 */
fun setTranslucentStatusBar(activity: Activity?) {
    if (activity == null) return
    if (activity.window == null) return
    val sdk = Build.VERSION.SDK_INT
    if (sdk >= Build.VERSION_CODES.M) {
        // Left as is on EMUI 3.1 and cleared elsewhere, since a set FLAG_TRANSLUCENT_STATUS keeps
        // statusBarColor from applying.
        if (!isEmui31) {
            activity.window
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Required for statusBarColor to take effect.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (sdk >= Build.VERSION_CODES.M) {
            // This check matches the outer one, so dark status bar text is always requested here.
            activity.window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // A transparent colour lets content laid out under the bar show through.
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}

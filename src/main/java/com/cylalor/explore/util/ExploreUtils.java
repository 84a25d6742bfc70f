/*
 * Static helpers for a config-driven explore screen. They read typed "datavalue" fields out of
 * JSON config nodes and turn colors and gradient specs into hex strings and drawables. They also
 * apply text styles and dp margins to module and big-card views, with right-to-left support, and
 * set the status bar color. The margin helpers fall back to StyleManager's shared body style when
 * the config gives no value, so that style must be ready before they run. Otherwise the methods
 * keep no state of their own and can be called in any order.
 */
package com.cylalor.explore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreUtils {


    /**
     * Emits alpha first, then red, green and blue, with two lower-case hex digits each, so the
     * result always has nine characters; for example opaque red 0xFFFF0000 gives "#ffff0000".
     */
    public static String colorToHex(int color) {
        StringBuilder sb = new StringBuilder("#");
        sb.append(String.format("%02x", Color.alpha(color)));
        sb.append(String.format("%02x", Color.red(color)));
        sb.append(String.format("%02x", Color.green(color)));
        sb.append(String.format("%02x", Color.blue(color)));
        return sb.toString();
    }

    /**
     * In these four getters each config key points at an object whose "datavalue" holds the value;
     * a missing key, a non-object node or a value of the wrong type throws JSONException to the
     * caller.
     */
    public static boolean getBooleanValue(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getJSONObject(key).getBoolean("datavalue");
    }

    public static int getIntValue(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getJSONObject(key).getInt("datavalue");
    }

    public static JSONArray getJsonArrayValue(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getJSONObject(key).getJSONArray("datavalue");
    }

    public static String getStringValue(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getJSONObject(key).getString("datavalue");
    }

    public static String getEncryptionKey(String key) {
        if (TextUtils.isEmpty(key)) return "";
        // Only keys that begin with "encryption_" (11 characters) yield a result: "encryption_abc"
        // gives "abc", while any other key, or null, gives an empty string.
        if (key.indexOf("encryption_") == 0) return key.substring(11, key.length());
        return "";
    }

    /**
     * Chooses the bottom margin in three steps: the node's style.marginbottom, then the body
     * style's marginBottom, then 0. A missing "style" object throws inside the try and is caught,
     * leaving -1 so the fallback applies.
     */
    public static int getMarginBottom(JSONObject jsonObject) {
        int margin = -1;
        try {
            margin = jsonObject.getJSONObject("style").optInt("marginbottom", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (margin < 0) {
            margin = StyleManager.getBodyStyle().marginBottom;
        }
        if (margin < 0) margin = 0;
        return margin;
    }

    public static int loadDefaultAssetsConfig(Context context, String datafile) {
        int ver = -1;
        try {
            // Reads remoteconfig.json from the datafile folder in assets; on success its JSON text
            // is stored under explore_defaultassets_config and its "ver" is returned.
            JSONObject config = ExploreFileUtils.readJsonAsset(context, datafile + File.separator + "remoteconfig.json", false);
            ver = config.getInt("ver");
            ExplorePrefs.putStringNow(context, "explore_defaultassets_config", config.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing "ver", clears the stored config so no earlier copy
            // survives, and -1 tells the caller no default config is available.
            ExplorePrefs.putStringNow(context, "explore_defaultassets_config", "");
            ver = -1;
        }
        return ver;
    }

    /**
     * Shows each of the title and description views only when its style exists and apply reports
     * true, and hides it otherwise; the style's marginLeft, in dp, goes on the leading side, which
     * is the right margin for right-to-left languages.
     */
    public static void bindModuleViews(View view, TextStyle titlestyle, TextStyle contentstyle) {
        if (null == view) return;
        TextView tvtitle = view.findViewById(R.id.explore_module_tv);
        TextView tvcontent = view.findViewById(R.id.explore_module_description);

        if (null != tvtitle) {
            if (null != titlestyle && titlestyle.apply(tvtitle)) {
                if (null != view.getContext() && titlestyle.marginLeft >= 0) {
                    // The cast requires the title's parent to give it LinearLayout params; the
                    // existing params are reused, so its other margins stay as they are.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvtitle.getLayoutParams();
                    if (LocaleHelper.getInstance().isRtlLanguage(view.getContext())) {
                        params.rightMargin = DensityUtil.dpToPx(view.getContext(), titlestyle.marginLeft);
                    } else {
                        params.leftMargin = DensityUtil.dpToPx(view.getContext(), titlestyle.marginLeft);
                    }
                    tvtitle.setLayoutParams(params);
                }
                tvtitle.setVisibility(View.VISIBLE);
            } else {
                tvtitle.setVisibility(View.GONE);
            }
        }

        if (null != tvcontent) {
            if (null != contentstyle && contentstyle.apply(tvcontent)) {
                if (null != view.getContext() && contentstyle.marginLeft >= 0) {

                    // The description gets fresh wrap-content params, which drop any margins it
                    // had before, plus the top margin from the explore_module_content_margin_top
                    // dimension.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (LocaleHelper.getInstance().isRtlLanguage(view.getContext())) {
                        params.rightMargin = DensityUtil.dpToPx(view.getContext(), contentstyle.marginLeft);
                    } else {
                        params.leftMargin = DensityUtil.dpToPx(view.getContext(), contentstyle.marginLeft);
                    }
                    params.topMargin = (int) view.getContext().getResources().getDimension(R.dimen.explore_module_content_margin_top);

                    tvcontent.setLayoutParams(params);
                }
                tvcontent.setVisibility(View.VISIBLE);
            } else {
                tvcontent.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The array is read as {orientation code, start color, end color}: code 0 draws top to bottom
     * and any other code left to right, so {1, red, blue} fades red into blue horizontally; any
     * other length returns null.
     */
    public static GradientDrawable createGradient(int[] colors) {
        if (colors == null || colors.length != 3) return null;
        GradientDrawable.Orientation orientation;
        if (colors[0] == 0) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (colors[0] == 1) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        return new GradientDrawable(orientation,
                new int[]{colors[1], colors[2]});
    }

    public static boolean isMainThread() {

        // A thread with no looper gets null here and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Compares calendar dates in the default time zone, not a 24-hour span: a time of 23:59
     * yesterday is not the same day even one minute later.
     */
    public static boolean isSameDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String date1 = format.format(new Date(time));
        String date2 = format.format(new Date(System.currentTimeMillis()));
        if (TextUtils.equals(date1, date2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A positive marginbottom sets the minimum height in dp, replacing the explore_bigcard_heigth
     * dimension. leftright makes the card span the full width; otherwise both side margins come
     * from the body style's marginLeft.
     */
    public static void setBigCardLayout(Context context, View rootView, int marginbottom, boolean leftright, int marginBottomOffset) {
        float minheight = context.getResources().getDimension(R.dimen.explore_bigcard_heigth);
        float margin_top = context.getResources().getDimension(R.dimen.explore_bigcard_margin_top);
        float margin_horizontal = context.getResources().getDimension(R.dimen.explore_bigcard_margin_left);
        if (marginbottom > 0)
            minheight = DensityUtil.dpToPx(context, marginbottom);
        if (leftright) {
            margin_horizontal = 0;
        } else {
            margin_horizontal = DensityUtil.dpToPx(context, StyleManager.getBodyStyle().marginLeft);
        }
        float margin_bottom = context.getResources().getDimension(R.dimen.explore_bigcard_margin_bottom);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) margin_horizontal;
        layoutParams.leftMargin = (int) margin_horizontal;
        layoutParams.topMargin = (int) margin_top;
        // The bottom margin adds the dp offset to the dimension in pixels; for example a 16 px
        // dimension and an offset of 8 dp at density 2 give 32 px.
        layoutParams.bottomMargin = (int) (margin_bottom + DensityUtil.dpToPx(context, marginBottomOffset));

        rootView.setMinimumHeight((int) minheight);

        rootView.setLayoutParams(layoutParams);

    }

    public static void setCornerBackground(View view, int[] colors, float radius) {

        if (colors == null) return;
        GradientDrawable gradient = ExploreUtils.createGradient(colors);
        if (gradient != null) {
            // GradientDrawable takes one x and one y radius per corner, so eight equal values
            // round all four corners alike. A null gradient, as for a colors array not of length
            // three, leaves the background untouched.
            gradient.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            view.setBackground(gradient);
        }
    }

    /**
     * Does nothing below API 21, where Window.setStatusBarColor is unavailable; errors such as a
     * bad resource id are caught and only printed.
     */
    public static void setStatusBarColor(Activity activity, int resId, boolean isLightMode, boolean isSDK5Used) {
        if (activity == null) return;
        try {
            // Android版本区分
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                // 修改顶部状态栏背景及字体颜色
                int colorId = resId;
                // On API 21 and 22 the light-status-bar flag set below has no effect, so a
                // light-mode request with isSDK5Used swaps in explore_statusbar_default_color.
                if (isSDK5Used && isLightMode && sdkVersion < Build.VERSION_CODES.M)
                    colorId = R.color.explore_statusbar_default_color;
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorId));
                // 设置当前状态栏图标风格
                if (isLightMode) {
                    // setSystemUiVisibility replaces all current flags with the one given, so any
                    // other system UI flags set earlier on the decor view are cleared.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

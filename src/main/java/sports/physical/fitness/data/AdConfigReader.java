/*
 * Reads ad and feature settings from values cached by the inherited AdCacheReader. Two methods
 * parse numeric strings stored under their own keys and one compares a flag string. The rest parse
 * the shared ext data string as JSON and read one field each. Every getter catches parse failures
 * and falls back to a fixed default, so callers always get a value.
 */
package sports.physical.fitness.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrobex.baseadlib.cache.AdCacheReader;

import org.json.JSONObject;

public class AdConfigReader extends AdCacheReader {

    /**
     * A missing or non-numeric stored value yields 1800000; for example "abc" fails Long.parseLong
     * and the catch returns the same default.
     */
    public static long getAdExpiredTime(Context context) {
        String time = AdCacheReader.getString(context, "ad_expired_time", String.valueOf(1800000L));
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1800000L;
        }
    }

    public static long getAdRequestInterval(Context context) {
        String time = AdCacheReader.getString(context, "ad_request_interval", String.valueOf(1800000L));
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1800000L;
        }
    }

    /**
     * Only the exact string "true" gives true; "false", any other text or a missing value all give
     * false.
     */
    public static boolean isAdClickLimited(Context context) {
        final String exData = AdCacheReader.getString(context, "is_ad_click_limit", "false");

        if (TextUtils.equals("true", exData)) {
            return true;
        } else if (TextUtils.equals("false", exData)) {
            return false;
        }

        return false;
    }

    /**
     * Returns "" when the ext data is empty, is not valid JSON, or has no "video_urls" field.
     */
    public static String getVideoUrls(Context context) {
        String exData = AdCacheReader.getExtData(context);

        if (!exData.equals("")) {

            try {
                JSONObject extData = new JSONObject(exData);
                return extData.optString("video_urls", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * True only when "show_rate" exists and reads as the int 1; a missing key, a value getInt
     * cannot convert, or bad JSON all end in false.
     */
    public static boolean shouldShowRate(Context context) {
        String exData = AdCacheReader.getExtData(context);

        Log.e("--ext data==", exData);

        if (!exData.equals("")) {
            try {
                JSONObject extData = new JSONObject(exData);
                if (extData.has("show_rate")) {
                    int can_show = extData.getInt("show_rate");

                    return can_show == 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Unlike the rate flag this defaults to true: only a present "app_wall" other than 1 turns it
     * off, while empty data, bad JSON or a missing key keep it on.
     */
    public static boolean isAppWallEnabled(Context context) {
        String exData = AdCacheReader.getExtData(context);

        if (!exData.equals("")) {
            try {
                JSONObject extData = new JSONObject(exData);
                if (extData.has("app_wall")) {
                    int tts = extData.getInt("app_wall");

                    return tts == 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The flag is read inverted: "tts_1" equal to 1 disables TTS and any other int enables it,
     * while empty data, bad JSON or a missing key also give true.
     */
    public static boolean isTtsEnabled(final Context context) {
        final String exData = AdCacheReader.getExtData(context);

        if (!exData.equals("")) {
            try {
                JSONObject extData = new JSONObject(exData);
                if (extData.has("tts_1")) {
                    int tts = extData.getInt("tts_1");

                    return tts != 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}

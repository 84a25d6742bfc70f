/*
 * Holds the splash settings read from the splashAd object of the cached ad config JSON, plus the
 * time of the last splash ad show kept in preferences. Each setting loads lazily on first access
 * using its own sentinel: 0 for the interval and stop time, -1 for the two show flags.
 * FullScreenAdManager uses the interval and last show time to gate loading and showing.
 */
package sports.physical.fitness.ads;

import android.content.Context;

import com.obrobex.baseadlib.cache.AdCacheReader;

import org.json.JSONObject;

public class SplashAdConfig {
    private static SplashAdConfig instance;

    /**
     * -1 means not loaded. A loaded config without show_ad gives 0, and canShowAd returns false
     * only for 1.
     */
    private int showAd = -1;
    private int showInterval = 0;
    private int splashStopTime = 0;
    private int showSplash = -1;

    public static synchronized SplashAdConfig getInstance() {
        if (instance == null) {
            instance = new SplashAdConfig();
        }
        return instance;
    }

    private String loadSplashJson(Context context) {
        String jsonStr = AdCacheReader.getAdConfigJson(context);
        // A missing splashAd object or unparsable JSON is printed and ignored.
        if (!jsonStr.equals("")) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return json.getJSONObject("splashAd").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void loadConfig(Context context) {
        try {
            // Defaults are set before parsing, so a failed parse still leaves 300000 ms and 3500.
            // The show flags then stay -1, and the next canShowAd or canShowSplash call loads
            // again.
            this.showInterval = 300000;
            this.splashStopTime = 3500;
            String splashJson = loadSplashJson(context);
            JSONObject json = new JSONObject(splashJson);
            this.showInterval = json.optInt("show_interval", 300000);
            this.splashStopTime = json.optInt("splash_stop_time", 3500);
            this.showAd = json.optInt("show_ad", 0);
            this.showSplash = json.optInt("show_splash", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLastShowTime(Context context) {
        return AdCacheReader.getPreferences(context).getLong("last_splash_ad_show_time", 0L);
    }

    public int getShowInterval(Context context) {
        // An inline copy of loadConfig. A configured show_interval of 0 leaves the sentinel in
        // place, so every call reloads and returns 0.
        if (this.showInterval == 0) {
            try {
                this.showInterval = 300000;
                this.splashStopTime = 3500;
                String splashJson = loadSplashJson(context);
                JSONObject json = new JSONObject(splashJson);
                this.showInterval = json.optInt("show_interval", 300000);
                this.splashStopTime = json.optInt("splash_stop_time", 3500);
                this.showAd = json.optInt("show_ad", 0);
                this.showSplash = json.optInt("show_splash", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.showInterval;
    }

    public int getSplashStopTime(Context context) {
        // A configured splash_stop_time of 0 likewise triggers a reload on every call.
        if (this.splashStopTime == 0) {
            loadConfig(context);
        }
        return this.splashStopTime;
    }

    public boolean canShowAd(Context context) {
        if (showAd == -1) {
            loadConfig(context);
        }
        return showAd != 1;
    }

    public boolean canShowSplash(Context context) {
        if (showSplash == -1) {
            loadConfig(context);
        }
        return showSplash != 1;
    }

    /**
     * Written with the current time after a successful full-screen show. getLastShowTime returns 0
     * before the first write, so the first gate check passes.
     */
    public void saveLastShowTime(Context context) {
        AdCacheReader.getPreferences(context).edit().putLong("last_splash_ad_show_time", System.currentTimeMillis()).apply();
    }
}

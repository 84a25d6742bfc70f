/*
 * Runs the app's one-time start-up from onCreate through fOnCreate. It sets up preferences,
 * timeouts, Firebase, the saved locale, analytics and a global uncaught-exception handler. It then
 * starts shared services, the explore module and the ad library, and loads the saved ad configs
 * into AdJsonConfig. Last, it applies the locale and starts fitness setup on a background thread.
 * The order matters: Firebase is set up before initAnalytics uses Crashlytics, and each ad flag
 * array is computed only after its config string is loaded.
 */
package sports.physical.fitness;

import android.content.Context;
import android.content.res.Configuration;


import com.pridelor.libbase.BaseApplication;
import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.android.fitness.FitBodyInfoPrefs;
import com.google.android.fitness.FitPermissionHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylalor.explore.ExploreManager;
import com.cylalor.fit.GoogleFitDataManager;
import com.cylalor.fit.GoogleFitManager;
import com.cylalor.fit.GoogleFitPrefs;
import com.chibatching.kotpref.Kotpref;
import com.obrobex.baseadlib.AdLibHelper;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.EventTracker;

import java.util.Locale;

import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.AnrTrackingHandler;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.WorkoutFitDataProvider;
import sports.physical.fitness.utils.WorkoutResInitHelper;

public class BaseApp extends BaseApplication {
  public static SessionCache appConfig;

  @Override
  public void onCreate() {
    super.onCreate();
    fOnCreate();
  }

  // Marks each key that occurs in the given config string.
  private boolean[] matchFlags(String[] sources, String jsonStr) {
    boolean[] flags = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++) {
      String key = sources[i];
      if (jsonStr == null || !jsonStr.contains(key)) {
        flags[i] = false;
      } else {
        flags[i] = true;
      }
    }
    return flags;
  }

  private void loadAdConfigs() {
    // Each config falls back to "[]" when no saved value exists.
    AdJsonConfig.NativeCardJson = PrefsCache.getStringPref(this, "CardAds Config", "[]");
    AdJsonConfig.BannerNativeJson = PrefsCache.getStringPref(this, "BannerAds Config", "[]");
    AdJsonConfig.DefaultJson = PrefsCache.getStringPref(this, "FullAds Config", "[]");
    AdJsonConfig.VideoJson = PrefsCache.getStringPref(this, "VideoAds Config", "[]");
    // Each flag array pairs with its own key list and config string.
    AdJsonConfig.NATIVE_SOURCES_LOAD_FLAGS = matchFlags(AdJsonConfig.NATIVE_SOURCES_KEYS, AdJsonConfig.NativeCardJson);
    AdJsonConfig.BANNER_SOURCES_LOAD_FLAGS = matchFlags(AdJsonConfig.BANNER_SOURCES_KEYS, AdJsonConfig.BannerNativeJson);
    AdJsonConfig.DEFAULT_SOURCES_LOAD_FLAGS = matchFlags(AdJsonConfig.DEFAULT_SOURCES_KEYS, AdJsonConfig.DefaultJson);
    AdJsonConfig.VIDEO_SOURCES_LOAD_FLAGS = matchFlags(AdJsonConfig.VIDEO_SOURCES_KEYS, AdJsonConfig.VideoJson);
  }

  private void initExplore() {
    // The explore module logs its events through ActionTracker and wraps contexts in the saved
    // language.
    ExploreManager.init(this, "explore_default", new ExploreManager.Host() {
      @Override
      public void logEvent(String category, String event) {
        ActionTracker.trackEvent(BaseApp.this, category, event);
      }

      @Override
      public Context wrapContext(Context context) {
        return LocaleUtils.wrapContext(context, PrefsCache.getIntValue(context, "langage_index", -1));
      }

      @Override
      public boolean isDebug() {
        return true;
      }
    });
  }

  private void initAnalytics() {
    try {
      // Read once at start-up. The filter returns this captured value, and Crashlytics collection
      // is switched the same way.
      final boolean enabled = !AdLibHelper.shouldDisableTracking(this);
      EventTracker.setFilter(new EventTracker.EventFilter() {
        @Override
        public boolean isEnabled() {
          return enabled;
        }
      });
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error error) {
      error.printStackTrace();
    }
  }

  private void initFitness() {
    GoogleFitManager.Companion.setShowToast(false);
    FitPermissionHelper.INSTANCE.setAuthorizing(true);
    // The data source is set before the sync thread starts.
    GoogleFitDataManager.setDataFetcher(new WorkoutFitDataProvider());
    syncFitDataAsync();
  }

  private void initGlobalHelper() {
    WorkoutResInitHelper.INSTANCE.initServices(this);
  }

  // Copies the old Google Fit preferences once into the fit library's own storage.
  private void syncGoogleFit() {
    // The flag is set before copying, so the copy runs at most once even if a later step throws.
    if (!AppSettings.INSTANCE.getHasMigrateGoogleFitSp()) {
      AppSettings.INSTANCE.setHasMigrateGoogleFitSp(true);
      long lastSyncTime = PrefsCache.getLongPref(this, "google_fit_last_update_time", 0L);
      boolean hasAuth = PrefsCache.getBooleanPref(this, "google_fit_authed", false);
      boolean optionEnabled = PrefsCache.getBooleanPref(this, "google_fit_option", false);
      GoogleFitPrefs.setAuthed(this, hasAuth);
      GoogleFitPrefs.setOptionEnabled(this, optionEnabled);
      GoogleFitPrefs.setLastUpdateTime(this, lastSyncTime);
    }
  }

  private void initFirebase() {
    try {
      // getInstance throws IllegalStateException when no default app exists; only then is Firebase
      // initialized, and a failure there is ignored.
      FirebaseApp.getInstance();
    } catch (IllegalStateException e) {
      try {
        FirebaseApp.initializeApp(getApplicationContext());
      } catch (Throwable throwable) {
      }
    }
  }

  private void syncFitDataAsync() {
    // Runs off the main thread. It migrates the fit preferences, then saves the latest stored
    // weight with 0.0f as the second value.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          BaseApp.this.syncGoogleFit();
          double weight = StatsDao.getLatestWeight(BaseApp.this);
          FitBodyInfoPrefs.saveBodyInfo(BaseApp.this, (float) weight, 0.0f);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  private void applyLocale(Locale locale) {
    try {
      // Updates the application resources' configuration so they resolve strings in the given
      // locale.
      Configuration config = getResources().getConfiguration();
      config.setLocale(locale);
      getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void fOnCreate() {
    Kotpref.INSTANCE.init(this);
    com.chibatching.kotpref.gsonpref.KotprefKt.setGson(Kotpref.INSTANCE, new com.google.gson.Gson());
    AppConfig.setAppContext(this);
    AppConfig.setDefaultTimeout(180000);
    AppConfig.setShortTimeout(180000);
    AppConfig.setLongTimeout(180000);
    initFirebase();
    // The locale is resolved here from the saved index but only applied near the end, after the ad
    // configs load.
    Locale locale = LocaleUtils.getLocale(this, PrefsCache.getIntValue(this, "langage_index", -1));
    reserved();
    initAnalytics();
    // Replaces the default uncaught-exception handler for every thread.
    Thread.setDefaultUncaughtExceptionHandler(new AnrTrackingHandler(this));
    initGlobalHelper();
    initExplore();
    AdLibHelper.init(this);
    loadAdConfigs();
    applyLocale(locale);
    initFitness();
  }

  private void reserved() {
  }
}

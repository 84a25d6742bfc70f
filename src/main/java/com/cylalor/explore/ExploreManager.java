/*
 * Holds the explore module's process-wide state in static fields. init stores the host and
 * application context and marks the module initialized at once. It then builds the config on a
 * background thread and counts down the init latch when done, so callers of getConfig can see null
 * until that latch is released. createView needs init to have run first, and the item loading and
 * saving methods pass straight to the WorkoutRepository singleton. In debug builds a stored
 * preference switches init to a UI test download path instead.
 */
package com.cylalor.explore;

import android.app.Application;
import android.content.Context;

import com.zj.lib.guidetips.GuideTipsLoader;
import com.cylalor.explore.base.ExploreItemInfo;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.config.ModuleConfig;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreConfigFactory;
import com.cylalor.explore.util.ExploreConfigUtils;
import com.cylalor.explore.util.ExploreModuleManager;
import com.cylalor.explore.util.ExplorePrefs;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.UiTestDownloader;
import com.cylalor.explore.util.WorkoutRepository;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ExploreManager {

    /**
     * Callbacks supplied by the embedding app; only isDebug is called in this class, and with a
     * null host isDebug returns false.
     */
    public static interface Host {
        public Context wrapContext(Context context);

        public boolean isDebug();

        public void logEvent(String key, String value);
    }


    private static Host host = null;
    private static Context appContext = null;
    /**
     * Set by the init worker through setConfig; the UI test path of init never sets it.
     */
    private static ExploreItemInfo config = null;
    private static boolean enabled = true;
    /**
     * Check if inited
     */
    private static boolean initialized = false;
    private static CountDownLatch initLatch;

    /**
     * This latch for test
     */
    private static CountDownLatch uiTestLatch;

    /**
     * initialized turns true as soon as init passes its checks, before the config is built, so a
     * view can be created while the config is still loading.
     */
    public static ExploreView createView(ModuleConfig moduleConfig) {
        if (!isInitialized()) {
            throw new RuntimeException("ExploreManager must init");
        }

        ExploreAnalytics.trackCreate();

        return new ExploreView(new ExploreModuleManager(moduleConfig));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ExploreItemInfo getConfig() {
        return config;
    }

    public static Host getHost() {
        return host;
    }

    public static void loadItem(Context context, long key, WorkoutRepository.WorkoutCallback callback) {
        WorkoutRepository.getInstance().getWorkoutAsync(context, key, callback);
    }

    public static void saveItems(Context context, Map<Long, WorkoutData> datas, WorkoutRepository.WorkoutsCallback callback) {
        WorkoutRepository.getInstance().getWorkoutsAsync(context, datas, callback);
    }

    public static Map<Long, WorkoutData> loadItems(Context context, Map<Long, WorkoutData> workoutCache) {
        return WorkoutRepository.getInstance().getWorkouts(context, workoutCache);
    }

    public static Map<Long, WorkoutList> loadItemsWithCache(Context context, Map<Long, WorkoutData> workoutCache, Map<Long, WorkoutList> contentCache) {
        return WorkoutRepository.getInstance().getWorkoutLists(context, workoutCache, contentCache);
    }

    public static CountDownLatch getInitLatch() {
        return initLatch;
    }

    /**
     * Returns null unless init took the UI test path, which creates this latch on the worker
     * thread.
     */
    public static CountDownLatch getUiTestLatch() {
        return uiTestLatch;
    }

    /**
     * The host is stored even when context is null, in which case init returns with nothing else
     * done and the module stays uninitialized; a context that is not the Application throws.
     */
    public static void init(final Context context, final String assetsId, Host host) {
        ExploreManager.host = host;

        if (context == null)
            return;

        if (!(context instanceof Application)) {
            throw new RuntimeException("ExploreManager.init must in Application");
        }

        appContext = context;

        initialized = true;

        // Created before the worker starts, so getInitLatch never returns null after init returns.
        initLatch = new CountDownLatch(1);

        GuideTipsLoader.INSTANCE.initSupportLanguages(context, null);
        // Each init call starts one worker, and both branches count down initLatch at their end;
        // if a step throws first, the latch stays at one and waiters keep blocking.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (isUiTest(context)) {
                    uiTestLatch = new CountDownLatch(1);
                    UiTestDownloader.startDownload(context);
                    initLatch.countDown();
                    return;
                }

                // store assets id
                ExplorePrefs.putStringNow(context, "explore_defaultassets", assetsId);

                // The assets id is saved to preferences first and then used to load the default
                // assets config.
                ExploreUtils.loadDefaultAssetsConfig(context, assetsId);

                // The old cache is cleaned before the factory builds the new config from the
                // application context.
                ExploreConfigUtils.cleanOldCache(context.getApplicationContext());

                ExploreItemInfo itemInfo = ExploreConfigFactory.createExploreConfig(context.getApplicationContext());

                setConfig(itemInfo);

                initLatch.countDown();
            }
        }).start();

    }

    public static boolean isDebug() {
        if (host != null) {
            return host.isDebug();
        }
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * UI test mode needs both a debug host and the stored explore_uitest flag; a null context
     * gives false.
     */
    public static boolean isUiTest(Context context) {
        if (!isDebug() || context == null) {
            return false;
        }
        return ExplorePrefs.getBoolean(context, "explore_uitest", false);
    }

    public static void setConfig(ExploreItemInfo config) {
        ExploreManager.config = config;
    }

    public static void setUiTest(Context context, boolean isUiTest) {
        ExplorePrefs.putBoolean(context, "explore_uitest", isUiTest);
    }
}

/*
 * Builds the storage keys and server URLs for workout data, each with a suffix or path chosen by
 * the current WorkoutMode; the download URL is a mutable static shared by all callers.
 */
package com.cylalor.workouthelper.config;

public class WorkoutUrls {
    private static String prodHost = "127.0.0.1";
    private static String testHost = "127.0.0.1";
    // the workout package server: a setting, on this machine
    private static String downloadUrl = "http://127.0.0.1:27016/workout/download";
    private static boolean useTestServer = false;
    private static String workoutsName = "workouts";
    private static String configName = "workout_config";

    public static String getWorkoutsKey() {
        return workoutsName;
    }

    /**
     * Example: in Lottie mode this returns workout_config_lottie, and in normal mode plain
     * workout_config; fetchRemoteConfig reads Firebase Remote Config under this key.
     */
    public static String getConfigKey() {
        String string = "";
        if (WorkoutMode.isLiveAction()) {
            string = "_liveaction";
        } else if (WorkoutMode.is3D()) {
            string = "_3d";
        } else if (WorkoutMode.isLottie()) {
            string = "_lottie";
        }
        return configName + string;
    }

    /**
     * Uses the same suffixes as getConfigKey, e.g. workouts_3d in 3D mode.
     */
    public static String getModeWorkoutsKey() {
        if (WorkoutMode.isLiveAction()) {
            return getWorkoutsKey() + "_liveaction";
        } else if (WorkoutMode.is3D()) {
            return getWorkoutsKey() + "_3d";
        } else if (WorkoutMode.isLottie()) {
            return getWorkoutsKey() + "_lottie";
        } else {
            return getWorkoutsKey();
        }
    }

    private static String getApiPath() {
        if (WorkoutMode.isLiveAction()) {
            return "liveactionworkout";
        }
        if (WorkoutMode.is3D()) {
            return "3dworkout";
        }
        if (WorkoutMode.isLottie()) {
            return "jsonworkout";
        }
        return "workout";
    }

    /**
     * useTestServer switches to plain http and the test host; e.g. live action mode yields a path
     * ending in /api/liveactionworkout/remoteconfig.
     */
    public static String getRemoteConfigUrl() {
        if (useTestServer) {
            return "http://" + testHost + "/api/" + getApiPath() + "/remoteconfig";
        }
        return "https://" + prodHost + "/api/" + getApiPath() + "/remoteconfig";
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Replaces the URL for every later getDownloadUrl caller; the value is not validated.
     */
    public static void setDownloadUrl(String url) {
        downloadUrl = url;
    }
}

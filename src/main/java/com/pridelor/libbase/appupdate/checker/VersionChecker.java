package com.pridelor.libbase.appupdate.checker;

/**
 * The newest version code that the app's server offers; 0 until one is known.
 */
public class VersionChecker {
    public static int latestVersionCode;

    public static int getLatestVersionCode() {
        return latestVersionCode;
    }
}

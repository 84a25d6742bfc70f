/*
 * Lazily created singleton that detects the Play Store app by its package name and fires a view
 * intent for a URL. The intent is aimed at the store app when it is installed. isStoreAvailable,
 * openStore and openStorePage only delegate to the two core methods.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Play Store availability and opening a store page.
 */
public class StoreLauncher {
    private static final String PLAY_STORE = "com.android.vending";
    private static StoreLauncher instance;

    public static synchronized StoreLauncher getInstance() {
        if (instance == null) {
            instance = new StoreLauncher();
        }
        return instance;
    }

    public boolean isGooglePlayAvailable(Context context) {
        try {
            // Only whether this lookup throws matters. Flags 0 asks for no extra package data.
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isStoreAvailable(Context context) {
        return isGooglePlayAvailable(context);
    }

    /** Opens the page in the Play Store app when it is there, else in any app that views it. */
    public void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs a new task, and the caller's
        // context may be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isGooglePlayAvailable(context)) {
            // Pins the intent to the Play Store app. Without it, the system picks any handler of
            // the URL.
            intent.setPackage(PLAY_STORE);
        }
        // A failure to start, such as no app handling the URL, is printed and swallowed, so the
        // caller gets no sign that nothing opened.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openStore(Context context, String url) {
        open(context, url);
    }

    public void openStorePage(Context context, String url) {
        open(context, url);
    }
}

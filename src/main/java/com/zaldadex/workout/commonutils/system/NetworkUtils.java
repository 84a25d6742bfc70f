/*
 * Reports whether an active network exists, using the ConnectivityManager of the application
 * context. Returns false when there is no manager or no active network.
 */
package com.zaldadex.workout.commonutils.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网络工具类
 */
public final class NetworkUtils {
    public static final NetworkUtils instance;

    private final ConnectivityManager getConnectivityManager(Context context) {
        Object manager = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Casts only when the service really is a ConnectivityManager; otherwise it returns null,
        // which isNetworkAvailable treats as offline.
        return (ConnectivityManager)(manager instanceof ConnectivityManager ? manager : null);
    }

    public static final boolean isNetworkAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ConnectivityManager connectivityManager = instance.getConnectivityManager(context);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // isAvailable reports whether connectivity is possible on the active network, not
                // that it is connected.
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    private NetworkUtils() {
    }

    static {
        instance = new NetworkUtils();
    }
}

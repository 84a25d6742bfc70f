/*
 * Helpers around connectivity and reporting: a check for an available active network, plus
 * pass-throughs that send events and throwables to the ActionResource callbacks.
 */
package caldarex.core.net.downloader.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import caldarex.core.content.ActionResource;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkHelperKt {
    /**
     * Looks up the service through the application context. Any result that is not a
     * ConnectivityManager becomes null.
     */
    private static final ConnectivityManager getConnectivityManager(Context context) {
        Object systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            systemService = null;
        }
        return (ConnectivityManager) systemService;
    }

    /**
     * Returns false when the service is missing or there is no active network. Otherwise it
     * returns that network's isAvailable flag.
     */
    public static final boolean isNetworkAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static final void recordEvent(String eventName, String data) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        // Null data is sent as an empty string, so onEvent always receives a non-null value.
        ActionResource.INSTANCE.onEvent(eventName, data != null ? data : "");
    }

    public static final void reportThrowable(Throwable throwable) {
        // The throwable is handed over as given, null included, with no check here.
        ActionResource.INSTANCE.onError(throwable);
    }
}

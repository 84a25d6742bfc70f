/*
 * Reports whether any network the system connectivity service knows about is currently connected,
 * choosing the enumeration API by platform level. A missing service, a null list, or an exception
 * thrown along the way all yield false.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Before Lollipop the older getAllNetworkInfo list is read directly; from Lollipop
                // on, each Network handle is first turned into its NetworkInfo.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                    if (networkInfos == null) {
                        return isNetworkAvailable;
                    }
                    // Stops at the first connected entry; null entries are skipped rather than
                    // ending the scan.
                    for (int i = 0; i < networkInfos.length; i++) {
                        if (networkInfos[i] != null && networkInfos[i].isConnected()) {
                            isNetworkAvailable = true;
                            break;
                        }
                    }
                } else {
                    Network[] info = connectivityManager.getAllNetworks();
                    if (info == null) {
                        return isNetworkAvailable;
                    }
                    for (int i = 0; i < info.length; i++) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(info[i]);
                        if (networkInfo != null && networkInfo.isConnected()) {
                            isNetworkAvailable = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; the method then returns whatever result was reached,
            // false by default.
            e.printStackTrace();
        }
        return isNetworkAvailable;
    }
}

/*
 * Reports whether any Wi-Fi or mobile network is currently connected by scanning every NetworkInfo
 * entry the ConnectivityManager returns.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                // Stops at the first connected Wi-Fi or mobile entry. Other types, such as
                // Ethernet or VPN, never count, so a device online only through them reports
                // false.
                NetworkInfo[] info = conn.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i] != null) {
                            if (((info[i].getType() == ConnectivityManager.TYPE_WIFI) || (info[i].getType() == ConnectivityManager.TYPE_MOBILE))
                                    && info[i].isConnected()) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing permission, is logged and leaves the result false.
            EventLogger2.logErrorEvent(context, "NetWorkUtils", e, false);

            e.printStackTrace();
        }
        return flag;
    }

}

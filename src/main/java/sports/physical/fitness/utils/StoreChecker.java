package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Launch gate: the app runs only as installed from the Play Store; otherwise the store page is
 * opened so the user can get it there.
 */
public class StoreChecker {
    public static boolean isStoreAvailable(Activity activity, String storeUrl) {
        String installer = null;
        try {
            installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("com.android.vending".equals(installer)) {
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

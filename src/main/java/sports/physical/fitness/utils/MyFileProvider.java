/*
 * Makes the FileProvider attach with a device-protected storage context on Android 7.0 and later,
 * so its paths resolve in device-protected storage.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(getDeviceSafeContext(context), info);
    }

    public static Context getDeviceSafeContext(Context context) {
        // The context is returned unchanged below API 24 or when it is already device-protected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }
}

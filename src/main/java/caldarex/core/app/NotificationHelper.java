/*
 * Reports whether the user lets this app post notifications, picking a check by platform level.
 * From API 24 it asks NotificationManager directly. From API 19 it reads the post-notification app
 * op through reflection on AppOpsManager. Below API 19, or if any reflective step throws, it
 * answers true. Instances wrap one Context and are made only through from.
 */
package caldarex.core.app;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

public final class NotificationHelper {
  private final NotificationManager notificationManager;
  private final Context context;

  static {
    new HashSet<>();
  }

  private NotificationHelper(Context context) {
    this.context = context;
    this.notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static NotificationHelper from(Context context) {
    return new NotificationHelper(context);
  }

  public boolean areNotificationsEnabled() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return notificationManager.areNotificationsEnabled();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = context.getApplicationInfo();
      String pkg = context.getApplicationContext().getPackageName();
      int uid = appInfo.uid;
      Class appOpsClass;
      try {
        // Query the app op for posting notifications through reflection
        appOpsClass = Class.forName(AppOpsManager.class.getName());
        Method checkOpNoThrowMethod =
            appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
        Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
        // The field is static, so the object passed to get is ignored; the int read here is the op
        // code handed to checkOpNoThrow.
        int value = (Integer) opPostNotificationValue.get(Integer.class);
        // Only MODE_ALLOWED counts as enabled, so any other mode returned for this uid and package
        // yields false.
        return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
      } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
          | InvocationTargetException | IllegalAccessException | RuntimeException e) {
        // If the members can't be found or called, the result is enabled rather than blocking
        // callers.
        return true;
      }
    } else {
      return true;
    }
  }
}

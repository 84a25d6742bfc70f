/*
 * Checks a permission in two stages: first the Context permission check, then, if the permission
 * has an app op, a proxy note of that op for the package. It returns PERMISSION_GRANTED or
 * PERMISSION_DENIED, or -2 when the permission is held but its op is not allowed.
 */
package caldarex.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

public final class PermissionHelper {
  public static int checkPermissionAndOp(Context context, String permission, int pid, int uid, String packageName) {
    if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
      return PackageManager.PERMISSION_DENIED;
    }
    String op = AppOpsManagerCompat.permissionToOp(permission);
    if (op == null) {
      return PackageManager.PERMISSION_GRANTED;
    } else {
      // A null package name is resolved to the first package sharing the uid; a uid with no
      // packages counts as denied.
      if (packageName == null) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null || packages.length <= 0) {
          return PackageManager.PERMISSION_DENIED;
        } else {
          packageName = packages[0];
        }
      }
      int mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
      if (mode != 0) {
        // denied by the app op
        return -2;
      } else {
        return PackageManager.PERMISSION_GRANTED;
      }
    }
  }

  /**
   * Checks the calling process's own pid, uid and package.
   */
  public static int checkSelfPermission(Context context, String permission) {
    return checkPermissionAndOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
  }
}

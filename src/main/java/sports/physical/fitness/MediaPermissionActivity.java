/*
 * Hands runtime-permission results to a callback that a subclass sets. With a callback, the
 * "first_time_ask_permission" flag is cleared before delegating. Without one, the platform's
 * default handling runs.
 */
package sports.physical.fitness;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.permission.PermissionCallback;

public abstract class MediaPermissionActivity extends ToolbarActivity {
  protected PermissionCallback permissionCallback;

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (permissionCallback != null) {
      PrefsCache.setBooleanPref(MediaPermissionActivity.this,
          "first_time_ask_permission", false);

      permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Never falls through to the superclass call.
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}

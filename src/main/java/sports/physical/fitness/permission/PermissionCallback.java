package sports.physical.fitness.permission;

/**
 * @Description 权限回调
 */

public class PermissionCallback {

    /**
     * 回调结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks override this to act on the result.
    }

}

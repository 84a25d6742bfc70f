/*
 * Exercises the shared activity base through UserInfoActivity: permission checks and the
 * request-then-explain flow, the privacy dialog that starts SDKs and loads config, the update
 * dialog driven by app config, and the toolbar helpers. State in the AppSettings singleton and in
 * the config view model ties each step to what the test asserts next. Dialogs and toasts appear
 * only after the main looper is idled.
 */
package com.pridelor.libbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.pridelor.libbase.appupdate.checker.VersionChecker;
import com.pridelor.libbase.http.entity.AppConfigEntity;
import com.pridelor.libbase.scafflibbase.ui.userinfo.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppBaseActivityTest {
    /**
     * A new activity is created before each test, but the AppSettings singleton is shared across
     * tests.
     */
    private UserInfoActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /**
     * Runs the posted main-looper tasks, so toasts, dialogs and fragment transactions exist before
     * they are asserted.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionGrantedNeedsNoRequest() {
        // With CAMERA granted up front, requestCamera finds it already held and sends no system
        // request, which the null last request confirms.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.requestCamera();
        assertTrue(activity.hasCameraPermission());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void storageCountsOnlyWithReadAndWrite() {
        // Granting write alone is not enough, and storage counts only once read is granted as
        // well.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(activity.hasStoragePermission());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(activity.hasStoragePermission());
        // A null permission yields false rather than an exception.
        assertFalse(activity.hasPermission(null));
    }

    @Test
    public void refusedPermissionIsAskedOnceMoreThenExplained() {
        activity.requestCamera();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, first.requestedPermissions[0]);

        // The first denial shows the camera toast, marks CAMERA as asked in AppSettings and sends
        // a fresh request.
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(activity.getString(R.string.permission_not_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getInstance().isPermissionRequested(Manifest.permission.CAMERA));
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        // Comparing references shows that a new request object was made, meaning the system prompt
        // was shown again.
        assertTrue(second != first);

        // After the second denial an explanation dialog appears instead of another prompt.
        activity.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Earlier started activities are cleared, so the next one read is the activity the
        // positive button starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void privacyAgreementStartsSdksAndLoadsConfig() {
        // The SDK init listener is registered before the privacy check, so it is in place when the
        // agreement is given.
        activity.registerSdkInitListener();
        activity.checkPrivacyPolicy();
        idle();
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog");
        // The privacy dialog cannot be dismissed without an answer.
        assertFalse(privacy.isCancelable());
        ((AlertDialog) privacy.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(AppSettings.getInstance().shouldShowPrivacyPolicy());
        assertTrue(AppBaseActivity.isPrivacyAgreed());
        // consumePrivacyAgreed gives true once and then false, so the agreement is handled one
        // time.
        assertTrue(activity.consumePrivacyAgreed());
        assertFalse(activity.consumePrivacyAgreed());
        assertNotNull(activity.getConfigViewModel().appConfig.getValue());
    }

    @Test
    public void appConfigShowsForcedUpdateOnceOrPassesToMainPage() {
        activity.observeAppConfig();
        // A latest version code of Integer.MAX_VALUE is above any int version code, so the update
        // path is taken.
        VersionChecker.latestVersionCode = Integer.MAX_VALUE;
        AppConfigEntity update = new Gson().fromJson("{\"updateStatus\":true,\"forceUpdate\":true,\"updateDesc\":\"Fixes\"}", AppConfigEntity.class);
        activity.getConfigViewModel().appConfig.setValue(update);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateAppDialog");
        // A forced update gives a non-cancelable dialog and marks the entity with isUnFlow, and
        // the main page is not signalled.
        assertFalse(dialog.isCancelable());
        assertTrue(update.isUnFlow());
        assertNull(activity.getConfigViewModel().showMainPage.getValue());

        // An empty config has no update in it, so the flow moves on and showMainPage becomes true.
        activity.getConfigViewModel().appConfig.setValue(new AppConfigEntity());
        idle();
        assertTrue(activity.getConfigViewModel().showMainPage.getValue());
    }

    @Test
    public void toolbarHelpers() {
        // initToolbar must run first, because the helpers below act on the toolbar it sets.
        activity.initToolbar();
        activity.setToolbarTitle("Profile");
        activity.setToolbarSubtitle("");
        activity.hideToolbarDivider();
        assertEquals("Profile", activity.toolbar.getTitle());
        // An empty subtitle is stored as null rather than as empty text.
        assertNull(activity.toolbar.getSubtitle());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_view_divider).getVisibility());
    }
}

/*
 * Robolectric tests of FitPermissionHelper, a shared singleton. checkPermission shows a dialog;
 * its buttons either start the sign-in screen or skip after a confirmation. The result comes back
 * through onActivityResult, and each outcome reaches the listener, which records it in events. The
 * second test also covers the stored body info, which decides whether needsBodyInfoUpdate asks for
 * a new value.
 */
package com.google.android.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalor.fit.GoogleFitPrefs;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitPermissionHelperTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * INSTANCE is one object for the whole run, but each test has its own activity and events
     * list.
     */
    private final FitPermissionHelper helper = FitPermissionHelper.INSTANCE;
    private final List<String> events = new ArrayList<>();
    private final FitPermissionResultListener listener = new FitPermissionResultListener() {
        public void onCancel() { events.add("cancel"); }
        public void onSuccess() { events.add("success"); }
        public void onFailure() { events.add("failure"); }
        public void onConfirmed() { events.add("confirmed"); }
    };

    private void click(int id) {
        // Buttons are looked up in the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void asksForThePermissionAndGrantsIt() {
        helper.checkPermission(activity, listener);
        click(R.id.btnNext);
        // Next in the dialog starts the sign-in screen for a result; running it signs an account
        // in before the result is passed on.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(SignInHubActivity.class, signIn).setup();
        // The result goes to the helper together with the activity, as a host would pass it on.
        helper.onActivityResult(activity, 13, Activity.RESULT_OK);
        assertTrue(helper.hasPermission(activity));
        helper.checkPermission(activity, listener);  // granted: no dialog, success at once
        // Success is recorded twice: once for the granted result and once for the check that
        // followed it with no dialog.
        assertEquals(Arrays.asList("success", "success"), events);
    }

    @Test
    public void skippingIsConfirmedAndEndsTheBodyInfoChecks() {
        GoogleFitPrefs.setOptionEnabled(activity, true);
        FitBodyInfoPrefs.saveBodyInfo(activity, 70f, 175f);
        FitBodyInfoPrefs.saveBodyInfo(activity, 80f, 180f);  // only the first values are kept
        // 72.5 differs from the kept 70, so an update is needed; 175 matches the kept 175, so it
        // is not.
        assertTrue(helper.needsBodyInfoUpdate(activity, 72.5f, true));
        assertFalse(helper.needsBodyInfoUpdate(activity, 175f, false));

        helper.checkPermission(activity, listener);
        click(R.id.btnDontNeed);
        // Skipping needs a second confirm, and the only callback is onConfirmed: no cancel and no
        // failure.
        click(R.id.btnConfirm);
        assertEquals(Arrays.asList("confirmed"), events);
        // After the skip is confirmed, even a changed value no longer needs an update.
        assertFalse(helper.needsBodyInfoUpdate(activity, 72.5f, true));
    }
}

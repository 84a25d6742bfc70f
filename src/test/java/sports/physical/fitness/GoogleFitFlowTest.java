/*
 * Runs the Google Fit link end to end under Robolectric: connecting through a sign-in activity,
 * pushing a saved workout and a saved weight, then disconnecting. Each save broadcasts a request
 * that starts GoogleFitService. runRequestedService picks up that service intent, builds the
 * service and polls until it sets its retry flag. The test then reads what was written to the
 * "fitness_store" preferences.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.fitness.data.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import com.cylalor.fit.GoogleFitManager;
import sports.physical.fitness.service.GoogleFitService;

/** Google Fit: connect, a finished workout and a weight change pushed by GoogleFitService, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitFlowTest {
    /**
     * The Robolectric application; its shadow records which services were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The service that the save asked for runs to its end. */
    private void runRequestedService() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast reaches ClickReceiver
        Intent request = shadowOf(app).getNextStartedService();
        assertNotNull("the save reached GoogleFitService", request);
        // Only create() is called, and the work then goes on off the main looper, which is why the
        // loop below both idles and sleeps.
        Robolectric.buildService(GoogleFitService.class, request).create();
        // Polls up to 300 rounds of 10 ms, about 3 s; the retry flag reading true marks that the
        // service reached its end.
        for (int i = 0; i < 300 && !PrefsCache.getBooleanPref(app, "google_fit_retry_tag", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the service ended", PrefsCache.getBooleanPref(app, "google_fit_retry_tag", false));
    }

    @Test
    public void connectPushWorkoutAndWeightThenDisconnect() throws Exception {
        // Settings is open: its observer follows the connection state wherever it is changed
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GoogleFitManager manager = new GoogleFitManager(activity);
        manager.connect();
        // Runs the sign-in activity that the manager started, so it is done before the result is
        // delivered.
        Robolectric.buildActivity(SignInHubActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        manager.onActivityResult(3, Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsCache.getBooleanPref(app, "google_fit_option", false));

        // A workout that started an hour ago, so its exact start time can be searched for in the
        // stored sessions text.
        long start = System.currentTimeMillis() - 3_600_000;
        WorkoutStore.saveWorkout(app, AccountSyncTest.workout(app, start));
        runRequestedService();
        SharedPreferences fit = app.getSharedPreferences("fitness_store", 0);
        assertTrue(fit.getString("sessions", "").contains("\"start\":" + start));

        StatsDao.saveWeight(app, System.currentTimeMillis(), 154.0);
        runRequestedService();
        // The stored weight text is checked for 69.8, not the 154.0 that was saved.
        assertTrue(fit.getString(DataType.TYPE_WEIGHT.getName(), "").contains("69.8"));

        manager.silentDisconnect(); // as signing out of the Google account does
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsCache.getBooleanPref(app, "google_fit_option", false));
        StatsDao.saveWeight(app, System.currentTimeMillis(), 150.0);
        shadowOf(Looper.getMainLooper()).idle();
        // With the option off, a weight saved after disconnecting starts no service.
        assertNull("no sync once disconnected", shadowOf(app).getNextStartedService());
    }
}

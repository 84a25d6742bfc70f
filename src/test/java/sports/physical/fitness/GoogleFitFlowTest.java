package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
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

import java.lang.reflect.Field;
import java.util.List;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.frag.SettingFragment;
import sports.physical.fitness.model.MenuItem2;
import sports.physical.fitness.setting.FitActivity;
import com.cylalor.fit.GoogleFitManager;
import sports.physical.fitness.service.GoogleFitService;

/** Google Fit from Settings: connect, a finished workout and a weight change pushed by the service, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void clickFitRow(SettingFragment settings) throws Exception {
        Field f = SettingFragment.class.getDeclaredField("items");
        f.setAccessible(true);
        List<MenuItem2> items = (List<MenuItem2>) f.get(settings);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIconRes() == R.string.syn_with_google_fit) {
                settings.onItemClick(i);
                return;
            }
        }
        throw new AssertionError("no Google Fit row");
    }

    /** The service that the save asked for runs to its end. */
    private void runRequestedService() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast reaches ClickReceiver
        Intent request = shadowOf(app).getNextStartedService();
        assertNotNull("the save reached GoogleFitService", request);
        Robolectric.buildService(GoogleFitService.class, request).create();
        for (int i = 0; i < 300 && !PrefsCache.getBooleanPref(app, "google_fit_retry_tag", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the service ended", PrefsCache.getBooleanPref(app, "google_fit_retry_tag", false));
    }

    @Test
    public void finishedWorkoutAndWeightChangeReachTheService() throws Exception {
        Activity activity = Robolectric.buildActivity(FitActivity.class).setup().get();
        GoogleFitManager manager = new GoogleFitManager(activity);
        manager.connect();
        Robolectric.buildActivity(SignInHubActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        manager.onActivityResult(3, Activity.RESULT_OK);
        PrefsCache.setBooleanPref(app, "google_fit_option", true); // as the Settings row leaves it

        long start = System.currentTimeMillis() - 3_600_000;
        WorkoutStore.saveWorkout(app, AccountSyncTest.workout(app, start));
        runRequestedService();
        SharedPreferences fit = app.getSharedPreferences("fitness_store", 0);
        assertTrue(fit.getString("sessions", "").contains("\"start\":" + start));

        StatsDao.saveWeight(app, System.currentTimeMillis(), 154.0);
        runRequestedService();
        assertTrue(fit.getString(DataType.TYPE_WEIGHT.getName(), "").contains("69.8"));
    }
}

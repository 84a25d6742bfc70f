/*
 * Robolectric tests of the Google Fit connection and of syncing workouts, weight and height with
 * it. The private connect helper plays the host's side of the permission screen, and idle pumps
 * the main looper so that results posted by background tasks arrive. Callbacks append short
 * strings to events, and each test compares that list as a whole, so both the order and the number
 * of callbacks are checked. Connection state, the auth and option flags, the sync mark and the
 * workout fetcher are static or stored outside the test object, so setUp resets the toast flag and
 * installs an empty workout list before every test.
 */
package com.cylalor.fit;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start-up
public class GoogleFitTest {
    /**
     * Static, so every test in the run shares one instant; workout times are set relative to it,
     * and the calories read covers 1 ms up to it.
     */
    private static final long NOW = System.currentTimeMillis();
    private Activity activity;
    private GoogleFitManager manager;
    /**
     * Filled by the callback builders below, in the order the callbacks fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The companion flag is static and survives from test to test in the same process, so it
        // is switched on again before each test or the toast assertions would depend on test
        // order.
        GoogleFitManager.Companion.setShowToast(true); // the app's start-up turns the messages off, in an earlier test
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new GoogleFitManager(activity);
        // With no arguments the fetcher returns an empty list, so a connect made by a test that
        // sets no workouts has nothing to push.
        setWorkouts();
    }

    /** The permission screen of connect(), answered as the host does: sign in, then the result. */
    private void connect(int resultCode) {
        manager.connect();
        // getNextStartedActivityForResult removes the intent it returns, so a later call returns
        // null unless connect() starts a new screen.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // On RESULT_OK the sign-in activity is run with the same intent that connect() started, so
        // an account is signed in before the result is delivered; a cancelled result skips this
        // and leaves no account.
        if (resultCode == Activity.RESULT_OK) Robolectric.buildActivity(SignInHubActivity.class, signIn).setup();
        // The result goes straight to the manager, the way a host activity would pass on its own
        // onActivityResult.
        manager.onActivityResult(3, resultCode);
        // A condition that is always true makes idle return after a single pass over the main
        // looper.
        idle(() -> true);
    }

    /**
     * Runs at most 200 rounds of looper idle, check, then a 5 ms sleep, which gives background
     * tasks time to post results. It returns quietly when time runs out, so the caller's
     * assertions report the failure.
     */
    private static void idle(BooleanSupplier until) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) return;
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static Integer state() {
        return GoogleFitManager.Companion.getConnectState().getValue();
    }

    private WeightResultCallback weightEvents() {
        return new WeightResultCallback() {
            public void onWeightResult(WeightInfo w) { events.add("weight " + w.getWeight()); }
            public void onFailed() { events.add("weight failed"); }
        };
    }

    private HeightResultCallback heightEvents() {
        return new HeightResultCallback() {
            public void onHeightResult(HeightInfo h) { events.add("height " + h.getHeight()); }
            public void onFailed() { events.add("height failed"); }
        };
    }

    private FitSyncCallback syncEvents() {
        return new FitSyncCallback() {
            // Only the explicit syncWorkouts call in the skip test uses this listener, and there
            // success means nothing was newer than the mark.
            public void onSuccess() { events.add("nothing to sync"); }
            public void onError(String err) { events.add("error"); }
            public void onFinish() { events.add("finish"); }
        };
    }

    /**
     * Reads the newest calories point, up to NOW, through the signed-in account. getResult() does
     * not wait, so callers first idle until the sync has written the data; if no point is found,
     * get(0) throws.
     */
    private float storedCalories() {
        Task<DataReadResponse> read = Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .readData(new DataReadRequest.Builder().read(DataType.TYPE_CALORIES_EXPENDED)
                        .setTimeRange(1, NOW, TimeUnit.MILLISECONDS).setLimit(1).build());
        return read.getResult().getDataSet(DataType.TYPE_CALORIES_EXPENDED).getDataPoints().get(0)
                .getValue(null).asFloat();
    }

    @Test
    public void connectsThroughThePermissionScreenAndDisconnects() {
        // A granted connect shows the connected toast, sets state 0 and sets both the auth flag
        // and the option flag.
        connect(Activity.RESULT_OK);
        assertEquals("Connected to Google Fit", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), state());
        assertTrue(GoogleFitPrefs.isAuthed(activity) && GoogleFitPrefs.isOptionEnabled(activity));

        // granted already: no permission screen, connected at once
        manager.connect();
        // A second connect starts no activity, because permission was already granted.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // When the manager is already connected, silentConnect ends in state 2, shows the
        // disconnect toast, signs the account out and clears the auth flag.
        manager.silentConnect();
        idle(() -> true);
        assertEquals("Disconnected from Google Fit", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2), state());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(GoogleFitPrefs.isAuthed(activity));
    }

    @Test
    public void cancelledConnectFailsAndSilentDisconnectClearsTheFlags() {
        // A cancelled result leaves state 1, shows the failure toast and keeps the auth flag off.
        connect(Activity.RESULT_CANCELED);
        assertEquals("Could not connect to Google Fit", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), state());
        assertFalse(GoogleFitPrefs.isAuthed(activity));

        connect(Activity.RESULT_OK);
        // silentDisconnect from a connected state clears the auth flag and the option flag and
        // signs out, but the test checks for no toast.
        manager.silentDisconnect();
        idle(() -> true);
        assertEquals(Integer.valueOf(2), state());
        assertFalse(GoogleFitPrefs.isAuthed(activity) || GoogleFitPrefs.isOptionEnabled(activity));
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    /**
     * The varargs become the fetcher's list; with none given, the fetcher reports success with an
     * empty list.
     */
    private static void setWorkouts(GoogleFitWorkout... workouts) {
        GoogleFitDataManager.setDataFetcher(new GoogleFitWorkoutsCallback() {
            public boolean isSuccessful() { return true; }
            public List<GoogleFitWorkout> getWorkouts() { return Arrays.asList(workouts); }
        });
    }

    @Test
    public void pushesAFinishedWorkoutAsASessionWithItsCalories() {
        // One workout from 60 s to 1 s before NOW, with 123 calories.
        setWorkouts(new GoogleFitWorkout(1, NOW - 60_000, NOW - 1_000, 123.0, "Abs", null));
        connect(Activity.RESULT_OK);  // a connect starts the sync of workouts
        // After the push the sync mark equals the workout's end time, so waiting for NOW - 1_000
        // shows that the session and its calories have been written.
        idle(() -> GoogleFitPrefs.getLastUpdateTime(activity) == NOW - 1_000);
        assertEquals(123f, storedCalories(), 0f);
        // The success toast comes after the mark is stored, so the test waits for it separately.
        idle(() -> "Synced with Google Fit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Synced with Google Fit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workoutSyncSkipsSyncedWorkoutsAndStopsWhenSignedOut() {
        connect(Activity.RESULT_OK);
        // The mark is set to exactly the end time of the next workout, so a workout that ends at
        // the mark counts as already synced and is skipped.
        GoogleFitPrefs.setLastUpdateTime(activity, NOW - 1_000);
        setWorkouts(new GoogleFitWorkout(1, NOW - 60_000, NOW - 1_000, 50.0, null, null));
        GoogleFitDataManager.INSTANCE.syncWorkouts(activity, syncEvents());
        idle(() -> !events.isEmpty());
        assertEquals(Arrays.asList("nothing to sync"), events);  // nothing newer than the mark

        setWorkouts(new GoogleFitWorkout(2, NOW - 500, NOW - 100, 80.0, null, null));
        // With the account signed out, a workout newer than the mark makes the sync report
        // onError, and the mark stays at NOW - 1_000.
        manager.silentDisconnect();
        GoogleFitDataManager.INSTANCE.syncWorkouts(activity, syncEvents());
        idle(() -> events.size() > 1);
        assertEquals(Arrays.asList("nothing to sync", "error"), events);
        assertEquals(NOW - 1_000, GoogleFitPrefs.getLastUpdateTime(activity));
    }

    @Test
    public void syncsWeightAndHeightBothWays() {
        connect(Activity.RESULT_OK);
        // the app is newer: its values are written to Fit
        GoogleFitDataManager.syncWeight(activity, new WeightInfo(70.5f, NOW - 5_000), weightEvents());
        GoogleFitDataManager.syncHeight(activity, new HeightInfo(175, NOW - 5_000), heightEvents());
        idle(() -> events.size() == 2);
        // Fit is newer: its values come back to the app
        GoogleFitDataManager.syncWeight(activity, new WeightInfo(72f, NOW - 9_000), weightEvents());
        GoogleFitDataManager.syncHeight(activity, new HeightInfo(180, NOW - 9_000), heightEvents());
        idle(() -> events.size() == 4);
        assertEquals(Arrays.asList("weight 70.5", "height 175", "weight 70.5", "height 175"), events);
    }

    @Test
    public void syncRulesForEqualValuesEmptyStoreAndNoAccount() {
        // not connected: Fit reads as empty and nothing can be written
        GoogleFitDataManager.syncWeight(activity, new WeightInfo(70f, NOW - 5_000), weightEvents());
        connect(Activity.RESULT_OK);
        // an empty store gives nothing back, and an app value without a time is not written
        GoogleFitDataManager.syncHeight(activity, new HeightInfo(175, 0), heightEvents());
        idle(() -> true);
        assertTrue(events.isEmpty());

        // an empty store takes the app's value
        GoogleFitDataManager.syncWeight(activity, new WeightInfo(70f, NOW - 5_000), weightEvents());
        idle(() -> true);
        // equal values: nothing is written or handed back, whichever side is newer
        GoogleFitDataManager.syncWeight(activity, new WeightInfo(70f, NOW - 1_000), weightEvents());
        idle(() -> true);
        assertEquals(Arrays.asList("weight 70.0"), events);
    }
}

/*
 * End-to-end Robolectric tests of account login, cloud backup sync and the merge of a remote
 * backup into local data. The shared helpers drain the main looper, poll the sync status until it
 * leaves "syncing", build a one-session workout record and read the account row's name through its
 * binder. Each test starts signed out because setUp logs out first. The sync tests write local
 * workouts, weights and preferences, run the merger, then read back either the uploaded backup
 * file or the local stores. The merge tests call the worker's merge directly with hand-edited JSON
 * to check which side wins.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import caldarex.core.lg.sync.SyncManager;
import caldarex.core.login.FirebaseUserHelper;
import caldarex.core.login.LoginManager;
import caldarex.core.login.LoginPlatform;
import caldarex.core.login.LoginPrefs;

import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sports.physical.fitness.adapter.AccountItemBinder;
import sports.physical.fitness.adapter.holder.AccountViewHolder;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.frag.LoginPopFragment;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.sync.SyncDataMerger;
import sports.physical.fitness.sync.UserDataWorker;

/** Login from the account pop-up, the account row, sign-out; cloud sync, another install, delete; merge rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    /**
     * Floors a fixed epoch-millisecond instant to a whole UTC day, so test workouts and weights
     * share one day key.
     */
    private static final long DAY = 1_700_000_000_000L - 1_700_000_000_000L % 86_400_000L;
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Logging out before each test keeps one test's login and sync state from leaking into the
        // next.
        LoginManager.INSTANCE.logout(app);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the sync (IO threads, results on the main thread) to leave the "syncing" status. */
    static int awaitSync() throws InterruptedException {
        idle();
        // Status 1 is "syncing"; the loop allows up to 500 rounds of 10 ms, about 5 s, and returns
        // whatever status is reached.
        for (int i = 0; i < 500 && FirebaseUserHelper.getSyncStatus().getStatus() == 1; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return FirebaseUserHelper.getSyncStatus().getStatus();
    }

    /**
     * One ten-minute session (600_000 ms) starting at start, wrapped as the single record of the
     * workout history for start's day.
     */
    static WorkoutHistory workout(Context context, long start) throws Exception {
        JSONObject session = new JSONObject().put("id", 1).put("start", start).put("end", start + 600_000).put("pauses", new JSONArray());
        JSONObject record = new JSONObject().put("start", start).put("end", start + 600_000).put("day", 0)
                .put("ids", new JSONArray().put(1)).put("exercises", new JSONArray().put(session));
        // start % 86_400_000 strips the time of day, so DAY + 3_600_000 still files under DAY.
        return new WorkoutHistory(context, -1, 0, start - start % 86_400_000L, new JSONArray().put(record));
    }

    /** The Me tab's account row opens the pop-up (MainActivity.showLogin); here it is added the same way. */
    private LoginPopFragment openLogin(FragmentActivity host) {
        LoginPopFragment pop = new LoginPopFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();
        idle();
        return pop;
    }

    /**
     * Binds position 0 with no payload into a fresh holder, the way the Me list would, and returns
     * the shown name.
     */
    private String accountName(Activity activity) {
        AccountItemBinder binder = new AccountItemBinder();
        AccountViewHolder holder = (AccountViewHolder) binder.createViewHolder(new FrameLayout(activity));
        binder.bindViewHolder(activity, holder, 0, null);
        return holder.name.getText().toString();
    }

    @Test
    public void loginWithEachProviderShowsTheAccountAndSignsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.set_backup), accountName(main));

        main.showLogin(); // the Me tab's account row
        idle();
        main.findViewById(R.id.bg_google).performClick();
        // Google sign-in goes through an activity result: the hub activity is run with the
        // captured intent and its result is handed back to the main screen.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        shadowOf(main).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // Status 2 is the finished state the sync is awaited into.
        assertEquals("the login starts a sync, which ends", 2, awaitSync()); // a row bound while syncing spins
        assertEquals(LoginPlatform.GOOGLE, FirebaseUserHelper.getLoginType());
        assertEquals("Local User", accountName(main));

        // sign out from the pop-up's account panel
        openLogin(main).getView().findViewById(R.id.tv_logout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout runs once the dialog's positive button is confirmed, so the looper is drained
        // before checking.
        idle();
        assertFalse(FirebaseUserHelper.isLoginEnabled());
        assertEquals(main.getString(R.string.set_backup), accountName(main));

        // The Facebook button completes without an activity result round trip here, so only the
        // sync is awaited.
        openLogin(main).getView().findViewById(R.id.bg_facebook).performClick();
        assertEquals(2, awaitSync());
        assertEquals(LoginPlatform.FACEBOOK, FirebaseUserHelper.getLoginType());
        assertEquals("Local User", accountName(main));
    }

    /**
     * The cached download is deleted first so a file left by an earlier read can't pass as the
     * current backup; no file means an empty string.
     */
    private String remoteText() throws Exception {
        File file = new File(app.getCacheDir(), "download.json");
        file.delete();
        FirebaseUserHelper.getStorageReference().child(FirebaseUserHelper.getRemoteBackupPath()).getFile(file);
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
    }

    @Test
    public void syncUploadsAndAnotherInstallMergesBackThenDeleteRemovesTheBackup() throws Exception {
        // Any started activity can host the login; a null third argument is passed for this
        // platform.
        LoginManager.INSTANCE.login(Robolectric.buildActivity(Activity.class).setup().get(), LoginPlatform.FACEBOOK, null);
        idle();
        WorkoutStore.saveWorkout(app, workout(app, DAY + 3_600_000));
        StatsDao.saveWeight(app, DAY, 150.0);
        // The notifying setter also stamps the preference's update time, which the merge compares.
        PrefsCache.setIntPrefWithNotify(app, "rest_time", 45);

        SyncDataMerger.init(app); // as after a workout or a login
        assertEquals(2, awaitSync());
        assertTrue(remoteText().contains("\"rest_time\":45"));

        // another install: no local data, no cached backup
        app.deleteDatabase("sevenmins.db");
        app.deleteDatabase("sevenmins_userstats.db");
        PrefsCache.setIntPrefWithNotify(app, "rest_time", 30);
        PrefsCache.setLongPref(app, "rest_time_update", 0L);
        LoginPrefs.instance.setSyncGeneration("");
        SyncDataMerger.init(app);
        assertEquals(2, awaitSync());
        // One workout, the 150 weight and rest time 45 all come back from the backup.
        assertEquals(1, WorkoutStore.getWorkouts(app, true).size());
        assertEquals(150.0, StatsDao.getLatestStat(app).getWeight(), 0.01);
        assertEquals(45, PrefsCache.getRestTime(app));

        // The callback writes "ok" or the exception here, and the poll below waits for either.
        Object[] deleted = new Object[1];
        SyncManager.INSTANCE.deleteUserData(app, new SyncManager.Callback() {
            public void onStart() {}
            public void onSuccess() { deleted[0] = "ok"; }
            public void onFailure(Exception e) { deleted[0] = e; }
        });
        // Up to 300 rounds of 10 ms for the delete callback.
        for (int i = 0; i < 300 && deleted[0] == null; i++) { idle(); Thread.sleep(10); }
        assertEquals("ok", deleted[0]);
        assertEquals("the backup is gone", "", remoteText());
        assertEquals("local data stays", 1, WorkoutStore.getWorkouts(app, true).size());
    }

    @Test
    public void aFlagMissingFromTheBackupKeepsTheLocalTrue() throws Exception {
        PrefsCache.setBooleanPref(app, "has_set_reminder_manually", true);
        // The remote copy is the local JSON minus the flag, so only the missing key differs.
        JSONObject remote = new JSONObject(SyncDataMerger.getInstance().buildLocalJson(app));
        remote.remove("has_set_reminder_manually");
        JSONObject merged = new JSONObject(new UserDataWorker().mergeRemoteData(remote.toString()));
        assertTrue(merged.getBoolean("has_set_reminder_manually"));
        assertTrue(PrefsCache.getBooleanPref(app, "has_set_reminder_manually", false));
    }

    @Test
    public void mergeRules() throws Exception {
        PrefsCache.setIntPrefWithNotify(app, "rest_time", 30);
        WorkoutStore.saveWorkout(app, workout(app, DAY + 1_000));
        StatsDao.saveWeight(app, DAY, 150.0);
        UserDataWorker worker = new UserDataWorker();
        String local = SyncDataMerger.getInstance().buildLocalJson(app);

        // empty remote: the local data goes up as it is
        assertEquals(local, worker.mergeRemoteData(""));

        // the remote side changed the rest time later, added a session to the same day and a newer weight
        JSONObject remote = new JSONObject(local);
        // An update time a minute in the future makes the remote rest time newer than the local
        // one.
        remote.put("rest_time", 50).put("rest_time_UPT", System.currentTimeMillis() + 60_000);
        JSONObject day = remote.getJSONArray("history").getJSONObject(0);
        // A second session two hours after DAY lands in the same day as the local one, so the
        // day's sessions are merged, not replaced.
        JSONObject otherSession = workout(app, DAY + 7_200_000).toJson().getJSONArray("list").getJSONObject(0);
        day.getJSONArray("list").put(otherSession);
        JSONObject weight = remote.getJSONArray("weight").getJSONObject(0);
        // Raising the timestamp by 1 ms makes the remote weight the newer entry.
        weight.put("weight", 140.0).put("timeStamp", weight.getLong("timeStamp") + 1);
        JSONObject merged = new JSONObject(worker.mergeRemoteData(remote.toString()));
        assertEquals(50, merged.getInt("rest_time"));
        assertEquals(50, PrefsCache.getRestTime(app));
        assertEquals("both sessions of the day", 2, WorkoutStore.getWorkouts(app, true).get(0).sessions.size());
        assertEquals(140.0, StatsDao.getLatestStat(app).getWeight(), 0.01);

        // the local side is newer: it wins
        PrefsCache.setIntPrefWithNotify(app, "rest_time", 20);
        // Update time 1 is older than the local stamp set just above, so the local 20 wins and is
        // kept.
        remote.put("rest_time_UPT", 1L);
        merged = new JSONObject(worker.mergeRemoteData(remote.toString()));
        assertEquals(20, merged.getInt("rest_time"));
        assertEquals(20, PrefsCache.getRestTime(app));
    }
}

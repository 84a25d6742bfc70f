/*
 * Robolectric tests of SyncManager uploading, merging, conflict-checking and deleting the
 * signed-in user's backup in storage. setUp signs in, deletes the remote backup and clears the
 * saved sync generation, so each test starts with no remote data. Every sync runs LinesWorker on
 * the static localData. The callback writes its outcome into result, and await polls that field
 * while idling the main looper. putRemote plays a second device, and remoteText reads back what is
 * stored.
 */
package caldarex.core.lg.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import caldarex.core.login.FirebaseUserHelper;
import caldarex.core.login.LoginManager;
import caldarex.core.login.LoginPlatform;
import caldarex.core.login.LoginPrefs;

import com.chibatching.kotpref.Kotpref;
import com.chibatching.kotpref.gsonpref.KotprefKt;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.zaldadex.workout.commonutils.system.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncManagerTest {
    /** Local data is a set of lines; the merge is their union with the remote lines. */
    static String localData = "";

    /**
     * SyncManager receives this worker as a class rather than an instance, so the tests feed it
     * input only through the static localData.
     */
    public static class LinesWorker extends FileSyncUserDataWorker {
        @Override
        public String mergeRemoteData(String remoteData) {
            // A null localData stands in for local data that cannot be read. The sync then fails
            // with "merge data error".
            if (localData == null) throw new IllegalStateException("unreadable local data");
            // TreeSet sorts and removes duplicates. For remote "a\nb\nc" and local "a\nd", the
            // merge is "a\nb\nc\nd", and empty lines from an empty side are skipped.
            java.util.TreeSet<String> lines = new java.util.TreeSet<>();
            for (String s : (remoteData + "\n" + localData).split("\n")) {
                if (!s.isEmpty()) lines.add(s);
            }
            return String.join("\n", lines);
        }
    }

    private Activity activity;
    /**
     * Holds "ok" or the failure exception. null means the pending call has not finished yet.
     */
    private Object result;

    private final SyncManager.Callback callback = new SyncManager.Callback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            result = "ok";
        }

        @Override
        public void onFailure(Exception e) {
            result = e;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();
        AppConfig.setAppContext(app);
        Kotpref.INSTANCE.init(app);
        KotprefKt.setGson(Kotpref.INSTANCE, new Gson());
        // Signs in with Facebook and no callback, because the tests only need a user whose folder
        // backs the remote path.
        LoginManager.INSTANCE.login(activity, LoginPlatform.FACEBOOK, null);
        // Lets the sign-in finish before remote() builds a path from the user.
        shadowOf(Looper.getMainLooper()).idle();
        remote().delete();
        // Clears the saved generation so the first sync has no earlier remote version to compare
        // against.
        LoginPrefs.instance.setSyncGeneration("");
        result = null;
    }

    private StorageReference remote() {
        return FirebaseUserHelper.getStorageReference().child(FirebaseUserHelper.getRemoteBackupPath());
    }

    /** Another device uploads its backup. */
    private void putRemote(String text) throws Exception {
        File file = new File(activity.getCacheDir(), "other_device.json");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Uploading from outside SyncManager makes the remote differ from what the last sync saw.
        remote().putFile(Uri.fromFile(file));
    }

    private Object await() throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the main looper so posted
        // callbacks run. On timeout it returns null, and the caller's assertion fails.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private Object sync(boolean overwrite) throws Exception {
        // Cleared so await cannot return the previous call's outcome.
        result = null;
        SyncManager.INSTANCE.syncUserData(activity, LinesWorker.class, callback, overwrite);
        return await();
    }

    private String remoteText() throws Exception {
        File file = new File(activity.getCacheDir(), "download.json");
        remote().getFile(file);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void syncUploadsLocalDataAndMergesRemoteBack() throws Exception {
        localData = "a\nb";
        assertEquals("ok", sync(true));
        assertEquals("a\nb", remoteText());
        // After a successful sync, the sync status reads 2.
        assertEquals(2, FirebaseUserHelper.getSyncStatus().getStatus());

        // another device adds a line; the next sync downloads and merges it
        putRemote("a\nb\nc");
        localData = "a\nd";
        assertEquals("ok", sync(true));
        assertEquals("a\nb\nc\nd", remoteText());
    }

    @Test
    public void unchangedRemoteIsReadFromCacheAndAFailedMergeRecordsAnError() throws Exception {
        localData = "a";
        assertEquals("ok", sync(true));
        String generation = LoginPrefs.instance.getSyncGeneration();
        // With overwrite off and an unchanged remote, the sync still succeeds and the saved
        // generation stays the same.
        assertEquals("ok", sync(false));
        assertEquals(generation, LoginPrefs.instance.getSyncGeneration());

        localData = null;
        assertEquals("merge data error", ((Exception) sync(true)).getMessage());
        // The failed merge sets status 3 and leaves the earlier backup "a" in place.
        assertEquals(3, FirebaseUserHelper.getSyncStatus().getStatus());
        assertEquals("a", remoteText());
    }

    @Test
    public void changedRemoteWithoutOverwriteIsAConflict() throws Exception {
        localData = "a";
        assertEquals("ok", sync(true));
        putRemote("a\nb");
        localData = "z";

        // The remote changed since the last sync and overwrite is off, so the sync must refuse
        // instead of merging "z" in.
        Object failure = sync(false);
        assertTrue(failure instanceof SyncFailedException);
        assertEquals("data version conflict", ((Exception) failure).getMessage());
        assertEquals("a\nb", remoteText());
    }

    @Test
    public void deleteRemovesRemoteDataAndAMissingBackupCountsAsDeleted() throws Exception {
        localData = "a";
        assertEquals("ok", sync(true));

        SyncManager.INSTANCE.deleteUserData(activity, callback);
        // Still holds the earlier sync's "ok", so it is cleared before waiting for the delete's
        // callback.
        result = null;
        assertEquals("ok", await());
        // Fetching metadata fails once the backup file is gone.
        assertFalse(remote().getMetadata().isSuccessful());

        // Deleting again with no backup still reports success.
        SyncManager.INSTANCE.deleteUserData(activity, callback);
        result = null;
        assertEquals("ok", await());
    }

    @Test
    public void signedOutSyncFailsWithStatusError() throws Exception {
        // Without a signed-in user, the sync fails before any transfer and sets status 3.
        LoginManager.INSTANCE.logout(activity);
        Object failure = sync(true);
        assertEquals("can't sync without a login user", ((Exception) failure).getMessage());
        assertEquals(3, FirebaseUserHelper.getSyncStatus().getStatus());
    }
}

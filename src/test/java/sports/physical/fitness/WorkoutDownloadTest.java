package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.data.WorkoutVersionStore;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sports.physical.fitness.event.DownloadEvent;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CloudDataManager;

/** Workout packages fetched by the app from the package server on this machine (WorkoutUrls). */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDownloadTest {
    private static final int PLAN = 10504; // the adjusted plan for step 0, shipped as version 1 in workoutconfig.json
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DownloadEvent.DownloadStatus> events = new ArrayList<>();

    @Subscribe
    public void onEvent(DownloadEvent event) {
        if (event.status != DownloadEvent.DownloadStatus.DOWNLOADING) events.add(event.status);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private DownloadEvent.DownloadStatus download(byte[] body) throws Exception {
        HttpServer server = AdjustDiffTest.serve(body);
        events.clear();
        CloudDataManager.Companion.createDownloadTask(app, PLAN);
        for (int i = 0; i < 2000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop(0);
        return events.get(0);
    }

    @Test
    public void missingPlanIsDownloadedUnzippedAndVersioned() throws Exception {
        assertFalse(CloudDataManager.Companion.isDownloaded(app, PLAN));
        byte[] zip = AdjustDiffTest.planZip("[{\"name\":\"Day 1\",\"exercise\":[{\"actionId\":2,\"time\":12,\"unit\":\"rep\"}]}]");

        assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_SUCCESS, download(zip));

        assertTrue(CloudDataManager.Companion.isDownloaded(app, PLAN));
        assertEquals(Integer.valueOf(1), WorkoutVersionStore.getLocalVersions(app).get((long) ActionIdMapper.toStandardId(PLAN)));
        assertEquals(2, CloudDataManager.getSharedInstance().getWorkout(app, PLAN, 0).getActionItems().get(0).actionId);

        // a refresh finds the listed version already here: done without the server (it is down)
        String[] outcome = {null};
        WorkoutHelper.getInstance().loadWorkoutRefreshed(app, ActionIdMapper.toStandardId(PLAN)).addListener(new WorkoutHelper.ProgressCallback() {
            public void onProgress(int p) { }
            public void onComplete() { outcome[0] = "complete"; }
            public void onError(String e) { outcome[0] = e; }
        });
        for (int i = 0; i < 2000 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("complete", outcome[0]);
    }

    @Test
    public void partialOrBadPackageFailsAndLeavesTheShippedData() throws Exception {
        byte[] zip = AdjustDiffTest.planZip("[{\"name\":\"Day 1\",\"exercise\":[]}]");
        assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_FAILED, download(Arrays.copyOf(zip, zip.length / 2)));
        assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_FAILED, download("not a zip".getBytes()));

        assertFalse(CloudDataManager.Companion.isDownloaded(app, PLAN));
        assertNull(WorkoutVersionStore.getLocalVersions(app).get((long) ActionIdMapper.toStandardId(PLAN)));
    }
}

package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import caldarex.core.content.ActionResource;
import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.config.WorkoutUrls;
import com.cylalor.workouthelper.data.WorkoutVersionStore;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

/** Workout packages fetched by the app from the server on this machine (stubs/localserver, WorkoutUrls). */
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
        CloudDataManager.getSharedInstance().clearCache(); // the built plan is no other test's
    }

    /**
     * Starts the server on this machine the README's way (java stubs/localserver/LocalServer.java), on
     * free ports, and points the app's package and action media addresses at it. Destroy it when done.
     */
    static Process startServer() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/localserver/LocalServer.java", "0", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        WorkoutUrls.setDownloadUrl(out.readLine().split(" ")[1]); // packages http://127.0.0.1:<port>/workout/download
        ActionResource.setScheme("http://");
        ActionResource.setDomain(out.readLine().split(" ")[1]); // media 127.0.0.1:<port>
        return server;
    }

    /** Runs the main looper until the download of PLAN reports its end. */
    private DownloadEvent.DownloadStatus download() throws Exception {
        events.clear();
        CloudDataManager.Companion.createDownloadTask(app, PLAN);
        for (int i = 0; i < 2000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.get(0);
    }

    /** A broken package: the library's error path, from a small server of the test's own. */
    private DownloadEvent.DownloadStatus download(byte[] body, String... contentType) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/workout/download", ex -> {
            if (contentType.length > 0) ex.getResponseHeaders().set("Content-Type", contentType[0]);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        WorkoutUrls.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/workout/download");
        DownloadEvent.DownloadStatus status = download();
        server.stop(0);
        return status;
    }

    @Test
    public void missingPlanIsDownloadedUnzippedAndVersioned() throws Exception {
        assertFalse(CloudDataManager.Companion.isDownloaded(app, PLAN));
        Process server = startServer();
        try {
            assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_SUCCESS, download());
        } finally {
            server.destroy();
        }

        assertTrue(CloudDataManager.Companion.isDownloaded(app, PLAN));
        assertEquals(Integer.valueOf(1), WorkoutVersionStore.getLocalVersions(app).get((long) ActionIdMapper.toStandardId(PLAN)));
        assertEquals(5, CloudDataManager.getSharedInstance().getWorkout(app, PLAN, 0).getActionItems().get(2).actionId); // stubs/localserver/workouts/504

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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("workout"));
            zip.write("[{\"name\":\"Day 1\",\"exercise\":[]}]".getBytes());
        }
        byte[] zip = bytes.toByteArray();
        assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_FAILED, download(Arrays.copyOf(zip, zip.length / 2)));
        assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_FAILED, download("not a zip".getBytes()));
        // a reply that is no package at all, such as the server's JSON answer, ends the download too
        assertEquals(DownloadEvent.DownloadStatus.DOWNLOAD_FAILED, download("{}".getBytes(), "application/json"));

        assertFalse(CloudDataManager.Companion.isDownloaded(app, PLAN));
        assertNull(WorkoutVersionStore.getLocalVersions(app).get((long) ActionIdMapper.toStandardId(PLAN)));
    }
}

/*
 * Covers how the explore module chooses and reads its configuration. The shipped assets under
 * explore_default give version 1, and a downloaded version under getVersionPath is used while the
 * service config names it and its files are present. cleanOldCache removes other version folders.
 * The file also checks tag badges in TagCache and the pick that a ShowRuleManager rule makes. A
 * last case has ExploreManager fetch a ZIP of remote config, config and strings from a loopback
 * server and build a page from it, leaving out modules it does not know.
 */
package com.cylalor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.config.ModuleConfig;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.ExploreConfigFactory;
import com.cylalor.explore.util.ExploreConfigUtils;
import com.cylalor.explore.util.ExploreFileUtils;
import com.cylalor.explore.util.ExplorePrefs;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.ShowRuleManager;
import com.cylalor.explore.util.TagCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreConfigTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Module 7 has empty data, and module 14 binds its name to string key n and a cover image
     * c.png; the fetched strings below map n to "Fetched".
     */
    static final String CONFIG = "{\"moddata\":{\"1\":{\"module\":7,\"data\":{}},\"2\":{\"module\":14,\"style\":{},"
            + "\"data\":{\"name\":{\"datatype\":3,\"datavalue\":\"n\"},\"coverimage\":{\"datatype\":9,\"datavalue\":\"c.png\"}}}}}";

    /**
     * Reads a shipped asset so a downloaded version can be faked with the same content.
     */
    String read(String asset) throws Exception {
        return ExploreFileUtils.readStream(app.getAssets().open("explore_default/" + asset));
    }

    void write(File file, String text) throws Exception {
        // Version folders do not exist until written, so parent folders are created first;
        // getBytes uses the platform charset.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void newerCompleteServerVersionIsChosenAndReplacesTheOldOnes() throws Exception {
        // Naming the shipped asset folder in prefs lets loadDefaultAssetsConfig read the shipped
        // config, which is version 1.
        ExplorePrefs.putStringNow(app, "explore_defaultassets", "explore_default");
        assertEquals(1, ExploreUtils.loadDefaultAssetsConfig(app, "explore_default"));
        // Fakes a complete downloaded version 2, with config, English strings and an images
        // folder, plus a leftover version 1 folder for the cleanup to remove.
        String dir = ExploreFileUtils.getVersionPath(app, 2);
        write(new File(dir, "config"), read("config"));
        write(new File(dir, "strings/en"), read("strings/en"));
        new File(dir, "images").mkdirs();
        new File(ExploreFileUtils.getVersionPath(app, 1)).mkdirs();
        // The service config names version 2, making it the candidate over shipped version 1.
        ExplorePrefs.putStringNow(app, "explore_service_config", "{\"ver\":2,\"sort\":[1]}");

        // Cleanup deletes the version 1 folder and keeps the folder of the version that prefs
        // name.
        ExploreConfigUtils.cleanOldCache(app);
        assertFalse(new File(ExploreFileUtils.getVersionPath(app, 1)).exists());
        assertEquals(2, ExploreConfigUtils.parseVersion(ExploreConfigUtils.getExploreConfig(app)));
        assertEquals(2, ExploreConfigFactory.createExploreConfig(app).getPosition());

        // a server version whose files are gone falls back to the shipped one
        ExploreFileUtils.deletePath(dir);
        assertEquals(1, ExploreConfigFactory.createExploreConfig(app).getPosition());
    }

    @Test
    public void newBadgeClearsOnceClickedAndHotStays() throws Exception {
        // Each id maps to comma-separated codes, and keys become <type>_<id> with workout as 3 and
        // workoutlist as 4; as the assertions show, code 1 reads NEW and code 2 reads HOT.
        TagCache.updateFromJson(app, new JSONObject("{\"workout\":{\"901\":\"1\",\"902\":\"1,2\"},\"workoutlist\":{\"903\":\"2\"}}"));
        TagCache.TagEntry fresh = TagCache.getEntryByKey("3_901");
        TagCache.TagEntry both = TagCache.getEntryByKey("3_902");
        assertEquals("NEW", fresh.getName(app));
        assertEquals("NEW", both.getName(app));
        assertEquals("HOT", TagCache.getEntryByKey("4_903").getName(app));
        // Clicking drops NEW: the entry that had only NEW then names nothing, while the one that
        // also has HOT falls back to HOT.
        fresh.markClicked(app);
        both.markClicked(app);
        assertEquals("", fresh.getName(app));
        assertEquals("HOT", both.getName(app));
    }

    @Test
    public void dailyRuleKeepsItsPickForTheDay() throws Exception {
        // Workouts 101 and 102, named w101 and w102, for rule 5 to choose from.
        Map<Long, WorkoutData> workouts = new HashMap<>();
        for (long id : new long[]{101, 102}) {
            WorkoutData w = new WorkoutData();
            w.setId(id);
            w.setName("w" + id);
            workouts.put(id, w);
        }
        ShowRuleManager.loadShowRules(new JSONObject("{\"5\":[102,101]}"));
        // Applying rule 5 twice with 2 as the second argument must pick 102 both times and write
        // it into both the click parameter and the name's datavalue.
        for (int i = 0; i < 2; i++) {
            JSONObject item = new JSONObject("{\"showworkoutruleid\":5,\"data\":{\"name\":{}}}");
            ShowRuleManager.applyRule(app, 2, item, workouts, new JSONObject());
            assertEquals(102, item.getJSONObject("clickevent").getLong("clickparam"));
            assertEquals("w102", item.getJSONObject("data").getJSONObject("name").getString("datavalue"));
        }
        // With 1 as the second argument instead, the rule adds no clickevent to the item.
        JSONObject other = new JSONObject("{\"showworkoutruleid\":5,\"data\":{}}");
        ShowRuleManager.applyRule(app, 1, other, workouts, new JSONObject());
        assertFalse(other.has("clickevent"));
    }

    @Test
    public void debugConfigIsFetchedFromTheLocalServerAndUnknownModulesAreLeftOut() throws Exception {
        // The download is a ZIP of remoteconfig.json naming version 3, the config above, and
        // English strings.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            String[][] files = {{"remoteconfig.json", "{\"ver\":3,\"sort\":[1,2]}"}, {"config", CONFIG}, {"strings/en", "{\"n\":\"Fetched\"}"}};
            for (String[] f : files) {
                out.putNextEntry(new ZipEntry(f[0]));
                out.write(f[1].getBytes());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to the download path gets the same 200 response with the whole ZIP.
        server.createContext("/api/explore/download", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // The server URL pref points at this loopback port, and the UI test switch is turned
            // on before init.
            ExplorePrefs.putStringNow(app, "explore_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/explore/download");
            ExploreManager.setUiTest(app, true);
            // Clearing the config lets the loop below wait for init to set a new one, polling
            // every 10 ms up to 500 times, so about five seconds.
            ExploreManager.setConfig(null);
            ExploreManager.init(app, "explore_default", ExplorePageTest.HOST);
            for (int i = 0; i < 500 && ExploreManager.getConfig() == null; i++) Thread.sleep(10);
            // Version 3 from the fetched remote config is now in use.
            assertEquals(3, ExploreManager.getConfig().getPosition());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView rv = ExplorePageTest.showPage(activity, new ModuleConfig.Builder(activity));
            // The config has two module entries; one is left out as unknown, and the other plus
            // header and footer make three items.
            assertEquals(3, rv.getAdapter().getItemCount());
            assertTrue(ExplorePageTest.texts(rv, "Fetched", new java.util.ArrayList<>()).size() > 0);
        } finally {
            // Runs even when an assertion fails, so the UI test switch and the server do not carry
            // over into other tests.
            ExploreManager.setUiTest(app, false);
            server.stop(0);
        }
    }
}

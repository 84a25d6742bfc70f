/*
 * Robolectric tests of WorkoutHelper: loading a day that ships in the assets, downloading a
 * workout package over HTTP and unpacking it, recording its version, reading a downloaded day's
 * own units, and ProgressTracker's displayed value. pack builds a zip in memory. download serves
 * that zip from a local HTTP server, points WorkoutUrls at it, starts loadWorkout for workout 200
 * and pumps the main looper until a callback reports. WorkoutHelper.init runs again in each test
 * with that test's config.
 */
package com.cylalor.workouthelper

import android.os.Handler
import android.os.Looper
import com.cylalor.workouthelper.config.WorkoutUrls
import com.cylalor.workouthelper.data.WorkoutVersionStore
import com.cylalor.workouthelper.utils.ProgressTracker
import com.cylalor.workouthelper.utils.WorkoutConfig
import com.cylalor.workouthelper.utils.WorkoutFileUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import com.zaldadex.workout.commonutils.locale.LanguageManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class WorkoutHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @org.junit.Before
    fun systemLanguage() = LanguageManager.setEnabled(false) // texts ship in English only

    private fun pack(entries: Map<String, String>): ByteArray {
        val out = ByteArrayOutputStream()
        // The archive is read only after use closes the stream, because closing writes the zip's
        // central directory; each putNextEntry closes the entry before it.
        ZipOutputStream(out).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        return out.toByteArray()
    }

    /** Downloads workout 200 (version from workoutconfig.json) and waits for the task's callback. */
    private fun download(body: ByteArray): String {
        // Port 0 lets the system choose a free port, which the URL below reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every request to this path gets the whole body with status 200 and the exact content
        // length.
        server.createContext("/workout/download") { ex ->
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body); ex.close()
        }
        server.start()
        WorkoutUrls.setDownloadUrl("http://127.0.0.1:${server.address.port}/workout/download")
        var outcome: String? = null
        WorkoutHelper.getInstance().loadWorkout(app, 200).addListener(object : WorkoutHelper.ProgressCallback {
            override fun onError(message: String) { outcome = message }
            override fun onProgress(progress: Int) {}
            override fun onComplete() { outcome = "complete" }
        })
        // Waits up to 20 s of real time; if no callback comes, outcome stays null and toString()
        // returns "null", so the assert shows that value in place of a hang.
        val end = System.currentTimeMillis() + 20000
        while (outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Stopped with no delay, so the next download can start a new server right away.
        server.stop(0)
        return outcome.toString()
    }

    @Test
    fun loadsShippedWorkoutDay() {
        // Workout 100 is mapped to an asset directory, so no download takes place.
        WorkoutHelper.init(app, WorkoutConfig.WorkoutConfigBuilder().addVideoPath(100, "workout/plans/full_body").build())

        val data = WorkoutHelper.getInstance().loadWorkoutInfo(app, 100, 2)!!

        assertEquals(listOf(3, 2, 4), data.actionItems.map { it.actionId })
        assertEquals("Push-Ups", data.exerciseVoMap[3]!!.name)
    }

    @Test
    fun downloadsUnzipsRecordsVersionAndLoadsWorkout() {
        WorkoutHelper.init(app, WorkoutConfig.WorkoutConfigBuilder().build())
        // A package whose workout file holds an empty list fails with this message, and no version
        // is recorded for 200.
        assertEquals("download success,but file is error", download(pack(mapOf("workout" to "[]"))))
        assertNull(WorkoutVersionStore.getLocalVersions(app)[200L])

        // The shipped English tips are reused as the package's language file, so exercise names
        // resolve from it.
        val tips = app.assets.open("en").reader().readText()
        // One day with two exercises; only the first has a rest value (20), which the test reads
        // back later.
        val plan = """[{"name":"Day 1","exercise":[{"actionId":2,"time":12,"unit":"rep","rest":20},{"actionId":4,"time":30,"unit":"s"}]}]"""
        val result = download(pack(mapOf("workout" to plan, "language/en" to tips, "mimages/2/1.png" to "")))

        assertEquals("complete", result)
        assertEquals(1, WorkoutVersionStore.getLocalVersions(app)[200L])
        val data = WorkoutHelper.getInstance().loadWorkoutInfo(app, 200, 0)!!
        assertEquals(listOf(2, 4), data.actionItems.map { it.actionId })
        assertEquals("Squats", data.exerciseVoMap[2]!!.name)
        assertEquals(20, data.actionItems[0].rest)
    }

    @Test
    fun downloadedDayKeepsItsOwnUnit() {
        WorkoutHelper.init(app, WorkoutConfig.WorkoutConfigBuilder().build())
        val dir = File(WorkoutFileUtil.getLevelDirPath(app, 201, 1))
        File(dir, "mimages/2").mkdirs(); File(dir, "language").mkdirs()
        // Day 1 and Day 2 both use action 2, with units "rep" and "s"; loading day 0 has to keep
        // "rep" even though the exercise map is keyed by action id.
        File(dir, "workout").writeText("""[{"name":"Day 1","exercise":[{"actionId":2,"time":12,"unit":"rep"}]},{"name":"Day 2","exercise":[{"actionId":2,"time":30,"unit":"s"}]}]""")
        File(dir, "language/en").writeText(app.assets.open("en").reader().readText())
        File(dir, "mimages/2/1.png").writeText("")
        WorkoutVersionStore.mergeLocalVersions(app, mapOf(201L to 1))

        val data = WorkoutHelper.getInstance().loadWorkoutInfo(app, 201, 0)!!

        assertEquals("rep", data.exerciseVoMap[2]!!.unit)
    }

    @Test
    fun downloadProgressIsNotPulledBackToTwenty() {
        var shown = -1
        val tracker = ProgressTracker(Handler(Looper.getMainLooper())) { shown = it }
        tracker.startFirstStage()
        // idleFor moves the looper's clock forward, so the tracker's delayed updates run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tracker.setDownloadProgress(0.5f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The callback stores each value shown; the last one after half the download has to be 60.
        assertEquals(60, shown)
    }
}

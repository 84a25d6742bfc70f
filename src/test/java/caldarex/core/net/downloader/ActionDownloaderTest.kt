/*
 * Exercises the action download path end to end against a loopback HTTP server that serves bytes
 * from an in-memory map keyed by request path and answers 404 for any path not in it. Before each
 * test, ActionResource is pointed at that server's random port. Each test then calls the suspend
 * download functions through await, which runs them on a worker thread while pumping the main
 * looper. The checks read back the versions stored in ActionDownloadStore and the unpacked files
 * under the app's files directory. They also confirm that a missing or truncated archive leaves
 * neither the archive file nor a stored record.
 */
package caldarex.core.net.downloader

import org.robolectric.annotation.Config
import android.app.Application
import android.os.Looper
import caldarex.core.content.ActionResource
import caldarex.core.content.ActionResourceInit
import caldarex.core.content.database.ActionDownloadStore
import caldarex.core.content.res.TextResource
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library alone, without the app's start-up
class ActionDownloaderTest {
    /**
     * Response bodies keyed by URL path; tests fill this before downloading, and any path not
     * present gets a 404 with no body.
     */
    private val served = HashMap<String, ByteArray>()
    private lateinit var server: HttpServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // resource domain is set below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = served[ex.requestURI.path]
            // A length of -1 in sendResponseHeaders means no body follows; for a 200 the exact
            // byte count is declared before the bytes are written.
            if (body == null) ex.sendResponseHeaders(404, -1) else {
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.write(body)
            }
            // Closing the exchange finishes the response so the client stops waiting for more
            // data.
            ex.close()
        }
        server.start()
        ActionResourceInit.initActionRes(app) {
            ActionResource.setScheme("http://")
            ActionResource.setDomain("127.0.0.1:" + server.address.port)
            ActionResource.setMappingName("mapping")
        }
        // setUp runs before every test, but the downloader is set up only while the companion flag
        // is still false.
        if (!downloaderReady) DownloaderInit.initActionDownloader(app, 10, 3)
        downloaderReady = true
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Builds an in-memory ZIP holding one entry with the given name; use closes the stream, which
     * writes the archive's trailing directory before the bytes are read.
     */
    private fun zip(name: String, text: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry(name)); it.write(text.toByteArray()) }
        return out.toByteArray()
    }

    /** Runs the download off the main thread while the main looper delivers OkDownload's callbacks. */
    private fun <T> await(block: suspend () -> T): T {
        // The worker thread sets result and this thread polls it, idling the main looper every 5
        // ms until it is set; runCatching captures any exception so getOrThrow rethrows it here
        // instead of losing it on the worker.
        var result: Result<T>? = null
        thread { result = runCatching { runBlocking { block() } } }
        while (result == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!.getOrThrow()
    }

    @Test
    fun downloadsMappingAndActionMediaThenRecordsVersions() {
        // The mapping gives action 7 attrs version 2 and text version 3, and the two archive paths
        // below carry the same numbers: action 7, attrs 2, text 3.
        served["/indexdata/v1/indexmap/0/mapping"] = """[{"action_id":7,"attrs":2,"text":3}]""".toByteArray()
        served["/indexdata/v1/action/7/attrs/2/data.zip"] = zip("data", """{"id":7}""")
        served["/indexdata/v1/action/7/text/3/data.zip"] = zip("en", """{"name":"Squats"}""")

        val result = await { downloadActions(listOf(7), order = true) }

        assertTrue(result.success)
        // Each resource type's stored version must equal the one the mapping listed.
        assertEquals(2, ActionDownloadStore.getDownload(7)!!.getVersion("attrs"))
        assertEquals(3, ActionDownloadStore.getDownload(7)!!.getVersion("text"))
        // The text archive is unpacked under filesDir/actions/7/text/3/data, and its entry name
        // "en" becomes the file name.
        assertTrue(File(app.filesDir, "actions/7/text/3/data/en").readText().contains("Squats"))
    }

    @Test
    fun corruptOrMissingArchiveFails() {
        // Nothing is served for action 9, so the 404 alone has to make the result unsuccessful.
        assertFalse(await { downloadResources(listOf(TextResource(9, 1)), null) }.success)

        val text = TextResource(8, 1)
        // The whole archive is longer than 40 bytes, since its headers alone exceed that, so
        // copyOf(40) serves a truncated ZIP.
        val whole = zip("en", "x".repeat(4000))
        served["/indexdata/v1/action/8/text/1/data.zip"] = whole.copyOf(40)

        val result = await { downloadResources(listOf(text), null) }

        assertFalse(result.success)
        // The failed download must leave neither the partial archive on disk nor a record for
        // action 8.
        assertFalse(text.archiveFile.exists())
        assertEquals(null, ActionDownloadStore.getDownload(8))
    }

    @Test(expected = RuntimeException::class)
    fun initNeedsAMappingName() {
        ActionResourceInit.initActionRes(app) { ActionResource.setMappingName("") }
    }

    companion object {
        /**
         * Kept in the companion because JUnit creates a new instance of the class, and so new
         * fields, for each test.
         */
        private var downloaderReady = false
    }
}

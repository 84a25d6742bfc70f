package sports.physical.fitness.utils

import android.app.Application
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection

/**
 * Builds the workout resource map and configures download and workout services at app start.
 */
object WorkoutResInitHelper {

    /**
     * Workout ids mapped to the paths of their bundled resources.
     */
    fun buildFileMap(context: Application): Map<Long, String> {
        // Keys are widened to Long; if two levels map to the same id, the later put wins.
        return buildMap {
            put(ActionIdMapper.toStandardId(21).toLong(), FilePathProvider.getUpperBeginnerFilePath(context))
            put(ActionIdMapper.toStandardId(35).toLong(), FilePathProvider.getUpperIntermediateFilePath(context))
            put(ActionIdMapper.toStandardId(36).toLong(), FilePathProvider.getUpperAdvanceFilePath(context))
            put(ActionIdMapper.toStandardId(25).toLong(), FilePathProvider.getLowerFilePath(context))
            // These entries use fixed relative paths rather than FilePathProvider.
            put(ActionIdMapper.toStandardId(11).toLong(), "file/d_ch_1")
            put(ActionIdMapper.toStandardId(33).toLong(), "file/d_ch_1_2")
            put(ActionIdMapper.toStandardId(34).toLong(), "file/d_ch_1_3")
            put(ActionIdMapper.toStandardId(12).toLong(), "file/d_ch_2")
            put(ActionIdMapper.toStandardId(13).toLong(), "file/d_ch_3")
            put(ActionIdMapper.toStandardId(14).toLong(), "file/d_ab_1")
            put(ActionIdMapper.toStandardId(15).toLong(), "file/d_ab_2")
            put(ActionIdMapper.toStandardId(16).toLong(), "file/d_ab_3")
            put(ActionIdMapper.toStandardId(17).toLong(), "file/d_sh_1")
            put(ActionIdMapper.toStandardId(18).toLong(), "file/d_sh_2")
            put(ActionIdMapper.toStandardId(19).toLong(), "file/d_sh_3")
            put(ActionIdMapper.toStandardId(22).toLong(), "file/d_le_1")
            put(ActionIdMapper.toStandardId(23).toLong(), "file/d_le_2")
            put(ActionIdMapper.toStandardId(24).toLong(), "file/d_le_3")
            put(ActionIdMapper.toStandardId(26).toLong(), "file/d_ar_1")
            put(ActionIdMapper.toStandardId(27).toLong(), "file/d_ar_2")
            put(ActionIdMapper.toStandardId(28).toLong(), "file/d_ar_3")
        }
    }

    fun initServices(app: Application) {
        // --------------------- 1. OkDownloader ---------------------
        com.liulishuo.okdownload.core.Util.enableConsoleLog()
        val connectionConfig = DownloadUrlConnection.Configuration()
        // Both timeouts are in milliseconds: 30 * 1000 = 30 seconds.
        connectionConfig.connectTimeout(30 * 1000)
        connectionConfig.readTimeout(30 * 1000)
        val connectionFactory = DownloadUrlConnection.Factory(connectionConfig)
        val okDownloadBuilder = OkDownload.Builder(app)
        okDownloadBuilder.connectionFactory(connectionFactory)
        // The custom factory only applies if nothing has created the OkDownload instance yet; a
        // second setSingletonInstance is refused, so call initServices once per process.
        OkDownload.setSingletonInstance(okDownloadBuilder.build())
        com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher.setMaxParallelRunningCount(10)
        // --------------------- 2. WorkoutHelper ---------------------
        val workoutConfigBuilder = com.cylalor.workouthelper.utils.j.b_2()
        // Every id-path pair is registered before the config is built.
        for (entry in buildFileMap(app)) {
            workoutConfigBuilder.a(entry.key, entry.value)
        }
        val workoutConfig = workoutConfigBuilder.b()
        com.cylalor.workouthelper.a_2.l(app, workoutConfig)

        com.cytevex.widget.a_2.c.d(true)

        caldarex.core.content.d_2.b(app) {
            z(false)
            y(false)
            caldarex.core.content.c_2.u("home2_remote_map_release_1")

            // The same id-to-path entries are registered again here; buildFileMap returns a fresh
            // map on each call.
            for (entry in buildFileMap(app)) {
                a(entry.key, entry.value)
            }
            w("workout")
            x("home2indexmap")
            E(true)
            B(1)
            A(true)
            C { eventName, value ->
                com.obrobex.firebase_analytics.d_2.e(app, eventName, value)
            }
            D { e ->
                com.obrobex.baseadlib.e.a_2.a().c(app, e)
            }
        }
        caldarex.core.net.downloader.a_2.a(
            app,
            30,
            10
        )

        caldarex.core.content.scope.b_2.b {
            caldarex.core.net.downloader.c_2.k()
        }
        caldarex.core.util.action.b_2.w()
    }
}

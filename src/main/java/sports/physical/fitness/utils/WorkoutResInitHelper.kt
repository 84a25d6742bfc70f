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
        // second setSingletonInstance (a second application in one process) is refused and skipped.
        try { OkDownload.setSingletonInstance(okDownloadBuilder.build()) } catch (e: IllegalArgumentException) { }
        com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher.setMaxParallelRunningCount(10)
        // --------------------- 2. WorkoutHelper ---------------------
        val workoutConfigBuilder = com.cylalor.workouthelper.utils.WorkoutConfig.WorkoutConfigBuilder()
        // Every id-path pair is registered before the config is built.
        for (entry in buildFileMap(app)) {
            workoutConfigBuilder.addVideoPath(entry.key, entry.value)
        }
        val workoutConfig = workoutConfigBuilder.build()
        com.cylalor.workouthelper.WorkoutHelper.init(app, workoutConfig)

        com.cytevex.widget.ActionPlayer2.Companion.setUseAoe(true)

        caldarex.core.content.ActionResourceInit.initActionRes(app) { res ->
            res.setDebug(false)
            res.setTest(false)
            caldarex.core.content.ActionResource.setMappingName("home2_remote_map_release_1")

            // The same id-to-path entries are registered again here; buildFileMap returns a fresh
            // map on each call. They lie at the assets' root, so no workout dir is set before them
            // (a second application in one process finds the last one's "workout" still set).
            res.setWorkoutDir("")
            for (entry in buildFileMap(app)) {
                res.putWorkoutPath(entry.key, entry.value)
            }
            res.setWorkoutDir("workout")
            res.setMappingDir("action_mapping")
            res.setAutoIndex(true)
            res.setCacheSize(1)
            res.setEnableImage(true)
            res.setEventCallback { eventName, value ->
                com.obrobex.firebase_analytics.ActionTracker.trackEvent(app, eventName, value)
            }
            res.setErrorCallback { e ->
                com.obrobex.baseadlib.log.AdErrorReporter.getInstance().logException(app, e)
            }
            Unit
        }
        // OkDownload's instance is already set above: a second set is refused, so it is skipped.
        try {
        caldarex.core.net.downloader.DownloaderInit.initActionDownloader(
            app,
            30,
            10
        )
        } catch (e: IllegalArgumentException) { }

        caldarex.core.content.scope.launchInScope {
            caldarex.core.net.downloader.downloadActionsMapping()
        }
        caldarex.core.util.action.preLoadLocalActions()
    }
}

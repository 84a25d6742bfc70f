/*
 * Turns requested action ids into downloaded and unpacked resources. It uses a local mapping
 * table, refreshing it first when asked and fetching it again when it is empty. downloadActions
 * builds one resource bundle per distinct id and flattens them. downloadResources drops duplicates
 * and runs the downloads concurrently through downloadIfNeeded, downloadFile and downloadTask.
 * downloadTask suspends until a listener on the shared dispatcher, or executeUnzip, resumes it.
 * File-level state ties these together: a lazily created dispatcher, a mapping cache filled on
 * every mapping refresh, and a mutex that lets only one archive be extracted at a time.
 */
package caldarex.core.net.downloader

import caldarex.core.content.ActionResource
import caldarex.core.content.bootstrap.ActionFileManager
import caldarex.core.content.database.ActionJson
import caldarex.core.content.database.ActionJsonStore
import caldarex.core.content.res.ActionSpec
import caldarex.core.content.res.DownloadableResource
import caldarex.core.net.downloader.action.ActionListenerDispatcher
import caldarex.core.net.downloader.action.FrameResourcesKt.buildResourceBundle
import caldarex.core.net.downloader.action.NetworkHelperKt.isNetworkAvailable
import caldarex.core.net.downloader.action.ActionDownloadMapKt.loadActionDownloadMap
import caldarex.core.net.downloader.action.DownloaderLogKt.logError
import caldarex.core.net.downloader.action.DownloaderLogKt.logInfo
import caldarex.core.net.downloader.action.DownloaderLogKt.logWarning
import caldarex.core.net.downloader.action.ActionJsonParserKt.parseActionJsonList
import caldarex.core.net.downloader.action.NetworkHelperKt.recordEvent
import caldarex.core.net.downloader.action.NetworkHelperKt.reportThrowable
import caldarex.core.net.downloader.action.unzip
import caldarex.core.net.downloader.error.DownloadIOException
import caldarex.core.net.downloader.result.DownloadResult
import com.google.android.decode.AoeUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Created on first use; downloadTask attaches one listener per started task to this shared
 * dispatcher.
 */
private val downloader: ActionListenerDispatcher by lazy { ActionListenerDispatcher() }

/**
 * Keyed by actionId and filled by downloadActionsMapping from either the new or the stored
 * mapping; entries are overwritten but never removed here.
 */
private val actionJsonCache = ConcurrentHashMap<Int, ActionJson>()

// 解压任务串行执行
private val mutex = Mutex()

/**
 * 需要时先更新mapping表，然后下载指定动作所需的资源
 */
suspend fun downloadActions(type: List<Int>, needExtractAfterDownloaded: List<Int> = listOf(ActionResource.INSTANCE.cacheSize), needCompletenessCheck: Boolean = ActionResource.INSTANCE.isEnableVideo, order: Boolean = false, flowProgress: ((Int) -> Unit)? = null): DownloadResult {

    // An empty request counts as success and touches neither the network nor the store.
    if (type.isEmpty()) {
        logWarning("下载列表为空")
        // 没有需要下载的，相当于完成了下载
        return DownloadResult(true, null, null)
    }

    // Mapping lookup and bundle building run on IO; a null result means no mapping was available
    // even after one download attempt.
    val actions = withContext(Dispatchers.IO) {
        // A forced refresh that fails leaves the stored table untouched, so the lookup below still
        // uses the old mappings.
        if (order) {
            downloadActionsMapping()
        }
        // Keyed by actionId; if the store holds duplicate ids, the last one wins.
        var actionJsonMap = ActionJsonStore.getAllActions().map { it.actionId to it }.toMap()
        if (actionJsonMap.isEmpty()) {
            // 本地mapping表为空时重新下载
            downloadActionsMapping()
            actionJsonMap = ActionJsonStore.getAllActions().map { it.actionId to it }.toMap()
            if (actionJsonMap.isEmpty()) return@withContext null
        }
        // distinct avoids building the same bundle twice, e.g. [3, 3, 5] builds two bundles.
        type.distinct().map {
            buildResourceBundle(it, actionJsonMap, needExtractAfterDownloaded, needCompletenessCheck, ActionResource.INSTANCE.isEnableImage)
        }
    }

    if (actions == null) {
        logError("获取mapping失败，无法下载", null)
        return DownloadResult(false, null, RuntimeException("获取mapping失败，无法下载"))
    }

    return downloadResourceGroups(actions, flowProgress)
}

/**
 * Resources shared by several bundles appear more than once here; downloadResources removes the
 * repeats.
 */
suspend fun downloadResourceGroups(actions: List<ActionSpec>, flowProgress: ((Int) -> Unit)?): DownloadResult {
    val resources = mutableListOf<DownloadableResource>()
    actions.forEach {
        resources += it.resources
    }
    return downloadResources(resources, flowProgress)
}

/**
 * 下载单个资源
 */
suspend fun downloadFile(url: String, file: File, resource: DownloadableResource?, onTaskProgress: ((Int) -> Unit)?): DownloadResult {

    // Progress callbacks are throttled to at most one per 100 ms; file.parent!! throws if the file
    // has no parent directory.
    val task = DownloadTask.Builder(url, file.parent!!, file.name).also {
        it.setMinIntervalMillisCallbackProcess(100)
    }.build()

    return downloadTask(task, resource = resource, flowTaskProgress = onTaskProgress)
}

/**
 * 下载mapping表；解析成功则替换本地表，否则从本地表填充缓存
 */
suspend fun downloadActionsMapping(): DownloadResult = withContext(Dispatchers.IO) {
    val url = ActionResource.getIndexMapUrl()
    val file = ActionFileManager.INSTANCE.getActionMappingFile(ActionResource.app)
    val parent = file.parent!!

    recordEvent("mapping_download_begin", file.name)

    val task = DownloadTask.Builder(url, parent, file.name).also {
        // An existing mapping file must not short-circuit the download, because the mapping is
        // always fetched fresh over a single connection.
        it.setPassIfAlreadyCompleted(false)
        it.setConnectionCount(1)
    }.build()

    // needCompletenessCheck is false, so the mapping file is never sent to executeUnzip.
    val result = downloadTask(task, false)
    if (result.success) {
        logInfo("download mapping success")
        recordEvent("mapping_download_success", file.name)
        //download success
        val decodeString = AoeUtils.decodeString(ActionFileManager.INSTANCE.getActionMappingFile(ActionResource.app).absolutePath)
        // A null decode result is passed on as empty text; an empty parsed list then falls through
        // to the stored table below.
        val actionJsonList = parseActionJsonList(decodeString ?: "")
        if (actionJsonList.isNotEmpty()) {
            //以新的mapping为准，先清空再写入
            ActionJsonStore.clearMappings()
            ActionJsonStore.insertActions(actionJsonList)
            actionJsonList.forEach {
                actionJsonCache[it.actionId] = it
            }
            return@withContext result
        }
        logError("downloaded mapping json is empty", null)
    } else {
        logError("download mapping error", result.exception)
        recordEvent("mapping_download_error", "${file.name}: ${result.exception?.message}")
    }
    // Reached on download failure or an empty parsed mapping; the cache is refilled from the store
    // and the download's own result is returned, so an empty parse still reports the download's
    // success.
    val actionJsonList = ActionJsonStore.getAllActions()
    actionJsonList.forEach {
        actionJsonCache[it.actionId] = it
    }
    result
}


/**
 * 仅在资源需要更新时下载
 */
suspend fun downloadIfNeeded(resource: DownloadableResource, onTaskProgress: ((Int) -> Unit)? = null): DownloadResult {
    val resUrl = resource.getDownloadUrl()
    val target = resource.getArchiveFile()

    // The stored download info for this id may be missing; needsUpdate decides what that means.
    val info = loadActionDownloadMap()[resource.id]
    if (resource.needsUpdate(info)) {
        return downloadFile(resUrl, target, resource, onTaskProgress)
    } else {
        logInfo("${resource.id} [${resource.typeName}] no need to download or update")
        // This task is never started; it only carries the URL and target path in the success
        // result.
        val task = DownloadTask.Builder(resUrl, target.parent!!, target.name).build()
        return DownloadResult(true, task, null)
    }
}

/**
 * 同一个资源只下载一次，比如两个action需要同一个资源。
 */
suspend fun downloadResources(resources: List<DownloadableResource>, flowTaskProgress: ((Int) -> Unit)?): DownloadResult {

    //同一个特征值只下载一次
    val distinctSet = hashSetOf<String>()
    // Resources count as duplicates when their toString() values match; the first occurrence is
    // kept.
    val distinctResources = resources.filter { distinctSet.add(it.toString()) }

    val count = distinctResources.size
    var completedCount = 0
    logInfo("开始下载动作集合，count = $count")

    recordEvent("batch_download_begin", "count = $count")

    val mutex1 = Mutex()
    // Up to 100 resources download concurrently, each flow running on IO; results are collected in
    // completion order.
    val results = distinctResources.asFlow().flatMapMerge(100) { resource ->
        flow {
            logWarning("发送下载任务 ${resource.id}, ${resource.typeName}")
            emit(downloadIfNeeded(resource))
        }.flowOn(Dispatchers.IO)
    }.onEach {
        // Only successes advance progress, e.g. with count 4 the third success reports 3 * 100 / 4
        // = 75; with any failure the progress never reaches 100.
        mutex1.withLock {
            if (it.success) {
                completedCount++
                val currentProgress = completedCount * 100 / count
                flowTaskProgress?.invoke(currentProgress)
                logInfo("flow progress: $completedCount")
            }
        }
    }.toList()

    val sucCount = results.count { it.success }
    // Success needs every distinct resource to succeed, e.g. 5 of 6 fails and records 1 failed
    // subtask; an empty list succeeds because 0 >= 0.
    val success = sucCount >= count
    if (success) {
        recordEvent("batch_download_success", "count = $count")
    } else {
        recordEvent("batch_download_error", "有${count - sucCount}个子任务下载失败")
    }
    return DownloadResult(success, null, if (success) null else RuntimeException())
}

/**
 * 下载单个任务，needCompletenessCheck为true且有资源信息时下载完成后解压
 */
suspend fun downloadTask(task: DownloadTask, needCompletenessCheck: Boolean = true, resource: DownloadableResource? = null, flowTaskProgress: ((Int) -> Unit)? = null): DownloadResult {

    // Without a network the call fails at once, before any listener is attached.
    if (!isNetworkAvailable(ActionResource.app)) {
        logWarning("task can't start: network is unavailable ,${resource?.id ?: ""} ${resource?.typeName ?: task.filename}")
        return DownloadResult(false, task, Exception("network is unavailable"))
    }

    // The coroutine stays suspended until a taskEnd branch or executeUnzip calls resume.
    return suspendCancellableCoroutine { cont ->

        if (task.isPassIfAlreadyCompleted && StatusUtil.isCompleted(task)) {
            logWarning("task has already completed ,${resource?.id ?: ""} ${resource?.typeName ?: task.filename}")
            if (needCompletenessCheck && resource != null) {
                executeUnzip(task, resource, cont)
            } else {
                cont.resume(DownloadResult(true, task, null))
            }
        } else {
            val listener = object : DownloadListener1() {
                override fun taskEnd(endedTask: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {
                    // The shared dispatcher can deliver ends of other tasks, so events are matched
                    // to this call by URL.
                    if (endedTask.url != task.url) {
                        logInfo("taskEnd but ignore: $cause,$endedTask, initialTask is $task")
                        return
                    }
                    logInfo("taskEnd: $cause,${resource?.id ?: ""} ${resource?.typeName ?: endedTask.filename}")
                    when (cause) {
                        EndCause.COMPLETED -> {
                            if (resource != null) {
                                recordEvent("single_download_success", endedTask.url)
                            }

                            // 100 is reported on completion, before any unzip, even when progress
                            // callbacks skipped the last step.
                            flowTaskProgress?.invoke(100)

                            if (needCompletenessCheck && resource != null) {

                                executeUnzip(endedTask, resource, cont)
                            } else {

                                cont.resume(DownloadResult(true, endedTask, null))
                            }
                        }
                        //正在下载，重复任务，不算失败
                        EndCause.FILE_BUSY, EndCause.SAME_TASK_BUSY -> {
                        }
                        else -> {
                            e?.let { logError("下载异常, url = ${endedTask.url}, msg = ${it.message}", it) }
                            if (resource != null) {
                                recordEvent("single_download_error", e?.message ?: endedTask.url)
                            }
                            reportThrowable(e)
                            // A missing exception is replaced so that every failed result carries
                            // one.
                            cont.resume(DownloadResult(false, endedTask, e ?: RuntimeException("下载失败了")))
                        }
                    }
                }

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25.
                    flowTaskProgress?.invoke((currentOffset * 100 / totalLength).toInt())
                }

                override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                }

                override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                }
            }
            // taskEnd on this listener is what resumes the suspended caller for downloads that
            // actually start.
            downloader.attachListener(task, listener)

            logInfo("开始下载 ${task.url}")
            if (resource != null) recordEvent("single_download_begin", task.url)
        }
    }
}

/**
 * Extraction runs in its own IO scope and resumes the caller's continuation when finished. The
 * shared mutex makes archives from all concurrent tasks unpack one at a time into a data folder
 * next to the archive.
 */
private fun executeUnzip(task: DownloadTask, resource: DownloadableResource, cont: Continuation<DownloadResult>) {
    CoroutineScope(Dispatchers.IO).launch {
        val zipFile = task.file!!
        val targetPath = "${task.parentFile.absolutePath}/data"
        try {
            mutex.withLock {
                unzip(zipFile, targetPath, resource).await()
            }
            cont.resume(DownloadResult(true, task, null))
        } catch (e: DownloadIOException) {
            e.printStackTrace()

            logInfo("taskEnd: unzip error, delete downloaded file")
            // Removes partly extracted output and the archive, so a failed unzip leaves neither
            // behind.
            File(targetPath).deleteRecursively()
            zipFile.delete()
            cont.resume(DownloadResult(false, task, e))
        }
    }
}

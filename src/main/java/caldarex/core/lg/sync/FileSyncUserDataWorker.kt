/*
 * Synchronises a user's backup text with a single object in Firebase Storage: read the remote
 * generation, obtain the remote text either from a local cache or by downloading it, merge it with
 * local data, then upload the result only when it changed. The local cache file and the generation
 * saved in LoginPrefs are kept together, so a later run can skip the download when the remote
 * generation is unchanged. Firebase task callbacks are bridged into coroutines with
 * suspendCoroutine. Every path ends by saving a SyncStatus and returning a SyncResult instead of
 * throwing to the caller.
 */
package caldarex.core.lg.sync

import android.net.Uri
import caldarex.core.login.FirebaseUserHelper
import caldarex.core.login.LoginPrefs
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.UploadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Subclasses supply the real merge by overriding mergeRemoteData. The default merge returns its
 * input unchanged, so it always hits one of the no-upload branches in syncData.
 */
open class FileSyncUserDataWorker : SyncTask() {

    private var uploadTask : UploadTask? = null
    private var downloadTask : FileDownloadTask? = null

    override suspend fun sync(overwrite: Boolean): SyncResult {
        return syncData(overwrite)
    }

    open suspend fun syncData(overwrite: Boolean): SyncResult {
        // 获取远程备份的版本号
        val generation = getRemoteGeneration()
        delay(10)

        // 获取远程备份数据
        val remoteData: String
        try {
            // For example, if the remote generation "7" equals the saved one, the cached copy is
            // read. If the remote is "8", the saved one is "7" and overwrite is false, the run
            // fails with a conflict. An empty generation, meaning no object or a failed metadata
            // call, always downloads.
            remoteData = if (generation.isNotEmpty() && LoginPrefs.instance.getSyncGeneration() == generation) {
                // 使用本地缓存的远程备份数据
                readLocalBackup()
            } else {
                // 本地没有远程备份数据缓存
                if (generation.isNotEmpty() && !overwrite) {
                    throw SyncException("data version conflict")
                } else {
                    downloadBackup(generation)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SyncLog.instance.logError("get remote data exception")
            // A version conflict returns failure without saving status 3. Download or cache-read
            // errors do save it.
            if (e !is SyncException) {
                LoginPrefs.instance.saveSyncStatus(SyncStatus(3))
            }
            return SyncResult.Companion.failure(e.message)
        }

        delay(60)

        // 合并远程备份数据与本地数据
        val mergedData: String = withContext(Dispatchers.IO) {
            try {
                mergeRemoteData(remoteData)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: run {
            LoginPrefs.instance.saveSyncStatus(SyncStatus(3))
            return SyncResult.Companion.failure("merge data error")
        }

        delay(65)

        // 上传前的检查
        if (mergedData.isEmpty()) {
            SyncLog.instance.logInfo("merged data is empty")
            SyncStatus(2).also {
                LoginPrefs.instance.saveSyncStatus(it)
                LoginPrefs.instance.setLastSyncTime(it.time)
            }
            return SyncResult.Companion.success()
        } else if (mergedData == remoteData) {
            // 合并后的数据和远程数据一致，无需同步
            SyncLog.instance.logInfo("merged data == remote data")

            delay(100)
            SyncStatus(2).also {
                LoginPrefs.instance.saveSyncStatus(it)
                LoginPrefs.instance.setLastSyncTime(it.time)
            }
            return SyncResult.Companion.success()
        }

        // Reached only when the merged text is non-empty and differs from the remote text.
        return pushBackup(mergedData)
    }

    /**
     * 进度回调，此处不做任何事
     */
    private suspend fun delay(progress: Int) {
    }

    /**
     * 融合远程数据和本地数据
     * 需要在子线程中执行
     */
    open fun mergeRemoteData(remoteData: String): String {
        return remoteData
    }

    /**
     * 从 Firebase 下载数据
     */
    private suspend fun downloadBackup(generation: String) = suspendCoroutine<String> { cont ->
        try {
            // The download target is the same file readLocalBackup reads later, so a successful
            // download also refreshes the cache.
            val backupRef = FirebaseUserHelper.getStorageReference().child(FirebaseUserHelper.getRemoteBackupPath())
            val downloadCacheFile = FirebaseUserHelper.getRemoteBackupFile(getContext())
            val task = backupRef.getFile(downloadCacheFile).also {
                downloadTask = it
            }
            task.addOnProgressListener { taskSnapshot ->
                val progress = (taskSnapshot.bytesTransferred / (1.0f * taskSnapshot.totalByteCount))
                // Maps download progress into the 10 to 60 band of syncData's progress scale. For
                // example, half transferred gives 10 + 25 = 35.
                GlobalScope.launch {
                    delay(10 + (50 * progress).toInt())
                }
                SyncLog.instance.logInfo("getFirebaseBackup progress: $progress")
            }.addOnSuccessListener {
                val data = downloadCacheFile.readText()
                // The generation is saved only after the file has been fully downloaded, so a
                // saved generation always refers to cached content.
                LoginPrefs.instance.setSyncGeneration(generation)
                SyncLog.instance.logInfo("getFirebaseBackup success")
                cont.resume(data)
            }.addOnFailureListener {
                SyncLog.instance.logError("getFirebaseBackup error: ${it.message}")
                // A missing remote object is treated as empty remote data rather than as an error.
                if (it is StorageException && it.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
                    cont.resume("")
                } else {
                    cont.resumeWithException(SyncFailedException("getFirebaseBackup error"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cont.resumeWithException(SyncFailedException("getFirebaseBackup error"))
        }
    }

    /**
     * 获取远程备份的版本号
     */
    private suspend fun getRemoteGeneration() = suspendCoroutine<String> { cont ->
        val backupRef = FirebaseUserHelper.getStorageReference().child(FirebaseUserHelper.getRemoteBackupPath())

        // Failure is not propagated. It resolves to "", which sends syncData down the download
        // path.
        backupRef.metadata.addOnCompleteListener {
            val generation = (if (it.isSuccessful) it.result?.generation else null) ?: ""
            SyncLog.instance.logInfo("getFirebaseGeneration: $generation")
            cont.resume(generation)
        }
    }

    /**
     * 获取本地缓存的远程备份数据
     */
    private suspend fun readLocalBackup() = suspendCoroutine<String> { cont ->
        try {
            // The file read here is written by downloadBackup or copied in by a successful
            // pushBackup.
            val data = FirebaseUserHelper.getRemoteBackupFile(getContext()).readText()
            SyncLog.instance.logInfo("getRemoteDataFromLocalCache")
            cont.resume(data)
        } catch (e: Exception) {
            e.printStackTrace()
            SyncLog.instance.logError("getRemoteDataFromLocalCache error")
            cont.resumeWithException(SyncFailedException("getRemoteDataFromLocalCache error"))
        }
    }

    /**
     * 上传合并过的数据到 firebase
     * @param data 合并后的数据
     */
    private suspend fun pushBackup(data: String) = suspendCoroutine<SyncResult> { cont ->
        try {
            // The merged text is staged in its own file because the upload is done from a file
            // Uri.
            val uploadCacheFile = FirebaseUserHelper.getMergedBackupFile(getContext()).also {
                it.writeText(data)
            }

            // 上传到 firebase
            val backupRef = FirebaseUserHelper.getStorageReference().child(FirebaseUserHelper.getRemoteBackupPath())
            val task = backupRef.putFile(Uri.fromFile(uploadCacheFile)).also {
                uploadTask = it
            }

            task.addOnProgressListener { taskSnapshot ->
                val progress = (taskSnapshot.bytesTransferred / (1.0f * taskSnapshot.totalByteCount))

                GlobalScope.launch {
                    // Maps upload progress into the 65 to 100 band. For example, half transferred
                    // gives 65 + 17 = 82.
                    delay(65 + (35 * progress).toInt())
                }

                SyncLog.instance.logInfo("pushBackupToFirebase progress: $progress")
            }.addOnSuccessListener {
                GlobalScope.launch {
                    delay(100)
                }

                try {
                    // Copying the uploaded file into the remote-backup cache lets the next run, if
                    // the generation still matches, skip the download.
                    FirebaseUserHelper.getRemoteBackupFile(getContext()).also { cacheFile ->
                        uploadCacheFile.copyTo(cacheFile, true)
                    }

                    // If the upload metadata is missing, "" is saved. A later run then sees a
                    // mismatch with any non-empty remote generation and either downloads or
                    // reports a conflict.
                    val newGeneration = (it.metadata)?.let {
                        it.generation
                    } ?: ""
                    LoginPrefs.instance.setSyncGeneration(newGeneration)

                    SyncLog.instance.logInfo("pushBackupToFirebase success: newGeneration is $newGeneration")
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed cache copy or generation save is only logged. The upload itself
                    // still counts as a success.
                    SyncLog.instance.logInfo("pushBackupToFirebase success but copy error")
                }

                SyncStatus(2).also {
                    LoginPrefs.instance.saveSyncStatus(it)
                    LoginPrefs.instance.setLastSyncTime(it.time)
                }
                cont.resume(SyncResult.Companion.success())
            }.addOnFailureListener {
                SyncLog.instance.logError("pushBackupToFirebase error: ${it.message}")
                // Upload failures resume with a failure result instead of an exception, so
                // syncData returns it as is.
                LoginPrefs.instance.saveSyncStatus(SyncStatus(3))
                cont.resume(SyncResult.Companion.failure(it.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoginPrefs.instance.saveSyncStatus(SyncStatus(3))
            cont.resume(SyncResult.Companion.failure(e.message))
        }
    }


}

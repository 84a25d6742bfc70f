/*
 * Coordinates cloud sync and deletion of a user's data. Each entry point first checks network and
 * login, saving a status-3 SyncStatus and failing the callback when either is missing. A sync
 * creates the given SyncTask class reflectively and cancels any previous sync job and active
 * storage transfers of remote_backup.json. It saves status 1 when asked, then runs the task on the
 * IO dispatcher and reports back on the main thread. Deletion follows the same shape with
 * UserDataDeleter, and the Job fields let a newer call cancel the older one.
 */
package caldarex.core.lg.sync

import android.content.Context
import android.os.Looper
import caldarex.core.login.FirebaseUserHelper
import caldarex.core.login.LoginPrefs
import com.zaldadex.workout.commonutils.exception.NetworkException
import com.zaldadex.workout.commonutils.system.AppConfig
import com.zaldadex.workout.commonutils.system.ContextUtils
import com.zaldadex.workout.commonutils.system.NetworkUtils
import com.obrobex.firebase_analytics.ActionTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sync manager
 */
object SyncManager {

    /**
     * These hold the latest launched job so the next call can cancel it before starting its own.
     */
    private var syncJob: Job? = null
    private var deleteJob: Job? = null

    interface Callback {

        fun onStart()

        fun onSuccess()

        fun onFailure(e: Exception)

    }

    /**
     * Loads the class by name and calls its no-argument constructor. Any failure, such as a class
     * not extending SyncTask or lacking that constructor, is printed and turned into null.
     */
    private fun createWorker(className: String): SyncTask? {
        return try {
            val cls = Class.forName(className)
            val subCls = cls.asSubclass(SyncTask::class.java)
            subCls.getDeclaredConstructor().newInstance()
        } catch (t: Throwable) {
            t.printStackTrace()
            return null
        }
    }

    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun logEvent(title: String, detail: String) {
        ActionTracker.trackEvent(AppConfig.getAppContext(), title, detail)
    }
    /**
     * delete the user's data
     * @param context context
     * @param callback callback
     */
    fun deleteUserData(context: Context, callback: Callback?) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //not connect
            LoginPrefs.instance.saveSyncStatus(
                SyncStatus(
                    status = 3,
                )
            )
            callback?.onFailure(NetworkException(null, 1, null))
            return
        }
        if (!FirebaseUserHelper.isLoginEnabled()) {
            LoginPrefs.instance.saveSyncStatus(
                SyncStatus(
                    status = 3,
                )
            )
            callback?.onFailure(SyncFailedException("can't delete without a login user"))
            return
        }
        // Cancelling the previous job keeps its outcome from reaching its callback once this new
        // delete starts.
        deleteJob?.cancel()
        deleteJob = GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                UserDataDeleter().deleteUserData()
            }
            // Results with a code other than 1 or 2 fire no callback.
            if (isActive) {
                //task completed, but it may canceled
                if (result.code == 1) {
                    SyncLog.instance.logInfo("delete completed success")
                    callback?.onSuccess()
                } else if (result.code == 2) {
                    val message = result.message
                    SyncLog.instance.logInfo("delete completed fail: $message")
                    callback?.onFailure(SyncFailedException(message))
                }
            }
        }
    }

    /**
     * start an async sync of the user's data
     * @param context context
     * @param workerClass handle class
     * @param callback callback
     * @param updateStatus whether to save the active sync status
     */
    @JvmOverloads
    @Throws(SyncFailedException::class)
    fun syncUserData(context: Context, workerClass: Class<out SyncTask>, callback: Callback? = null, updateStatus: Boolean = true) {
        // Status saves and callbacks happen synchronously here, so a caller off the main looper
        // gets a thrown SyncFailedException instead of a callback.
        if (!isMainThread()) {
            throw SyncFailedException("please call syncUserData in main thread!!")
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //not connect
            LoginPrefs.instance.saveSyncStatus(
                SyncStatus(
                    status = 3,
                )
            )
            callback?.onFailure(NetworkException(null, 1, null))
            return
        }
        if (!FirebaseUserHelper.isLoginEnabled()) {
            LoginPrefs.instance.saveSyncStatus(
                SyncStatus(
                    status = 3,
                )
            )
            callback?.onFailure(SyncFailedException("can't sync without a login user"))
            return
        }

        logEvent("account_sync_start", "")

        syncJob?.cancel()
        // Only transfers whose target file is named remote_backup.json are cancelled, so an older
        // transfer of that file does not keep running alongside the new sync.
        run {
            var currentDownloadTasks = FirebaseUserHelper.getStorageReference().activeDownloadTasks
            for (task in currentDownloadTasks) {
                val snapshot = task.snapshot
                val targetRef = snapshot.storage
                val name = targetRef.name
                if (name.length > 0 && name == "remote_backup.json") {
                    //cancel old download task
                    task.cancel()
                    SyncLog.instance.logInfo(">>>>>cancel download task of $name <<<<<")
                }
            }
        }
        run {
            var currentUploadTasks = FirebaseUserHelper.getStorageReference().activeUploadTasks
            for (task in currentUploadTasks) {
                val snapshot = task.snapshot
                val targetRef = snapshot.storage
                val name = targetRef.name
                if (name.length > 0 && name == "remote_backup.json") {
                    //cancel old upload task
                    task.cancel()
                    SyncLog.instance.logInfo(">>>>>cancel upload task of $name <<<<<")
                }
            }
        }
        SyncLog.instance.logInfo("start sync...")
        // With updateStatus false, no in-progress status is written here, and the same flag is
        // handed to the worker.
        if (updateStatus) {
            LoginPrefs.instance.saveSyncStatus(SyncStatus(status = 1))
        }
        callback?.onStart()
        // A null worker reaches the callback as a failure after onStart has already fired, leaving
        // the status as saved above.
        val worker = createWorker(workerClass.name)
        if (worker != null) {
            syncJob = GlobalScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    worker.sync(updateStatus)
                }
                // isActive is read on the main thread after the IO work returns, so a job
                // cancelled by a newer sync skips every callback.
                if (isActive) {
                    //task completed, but it may canceled
                    if (result.code == 1) {
                        SyncLog.instance.logInfo("sync completed success")
                        // The success event detail joins the login type and the app version code
                        // as "type->code".
                        logEvent("account_sync_success", "${FirebaseUserHelper.getLoginType()}->${ContextUtils.getCurrentVersionCode(context)}")
                        callback?.onSuccess()
                    } else if (result.code == 2) {
                        val message = result.message
                        SyncLog.instance.logInfo("sync completed fail: $message")
                        logEvent("account_sync_fail", "$message")
                        callback?.onFailure(SyncFailedException(message))
                    }
                }
            }
        } else {
            callback?.onFailure(SyncFailedException("can't get worker instance"))
        }
    }

}

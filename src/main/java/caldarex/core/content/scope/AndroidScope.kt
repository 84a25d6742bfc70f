/*
 * Provides a coroutine scope whose jobs run on a chosen dispatcher under a supervisor job.
 * Uncaught exceptions go to handleError, and each job's completion is reported through
 * notifyError. When a lifecycle owner is given, the whole scope is cancelled on its destroy event.
 * launchInScope builds one with no owner, so only an explicit cancel stops it.
 */
package caldarex.core.content.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class AndroidScope(owner: LifecycleOwner?, private val dispatcher: CoroutineDispatcher) : CoroutineScope {

    private var errorBlock: ((AndroidScope, Throwable) -> Unit)? = null
    private var errorCallback: ((AndroidScope, Throwable?) -> Unit)? = null

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        handleError(exception)
    }

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope itself.
     */
    private val scopeContext = (dispatcher + exceptionHandler + SupervisorJob())

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    init {
        owner?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun cancelJob() {
                cancel()
            }
        })
    }

    protected open fun handleError(e: Throwable) {
        // Invoking a set errorBlock yields Unit rather than null, so the stack trace is printed
        // only when no errorBlock is set.
        val handled = errorBlock?.invoke(this, e)
        if (handled == null) {
            printError(e)
        }
    }

    protected open fun notifyError(e: Throwable?) {
        errorCallback?.run { invoke(this@AndroidScope, e) }
    }

    open fun printError(e: Throwable) {
        e.printStackTrace()
    }

    open fun launch(block: suspend CoroutineScope.() -> Unit): AndroidScope = apply {
        // Passing EmptyCoroutineContext makes the job inherit the scope's dispatcher and handler.
        // The completion handler receives null on success and the cause on failure or
        // cancellation.
        launch(EmptyCoroutineContext) {
            block()
        }.invokeOnCompletion {
            notifyError(it)
        }
    }
}

/**
 * Runs the block in a new AndroidScope on the given dispatcher (the main thread by default).
 */
fun launchInScope(dispatcher: CoroutineDispatcher = Dispatchers.Main, block: suspend CoroutineScope.() -> Unit): AndroidScope =
    AndroidScope(null, dispatcher).launch(block)

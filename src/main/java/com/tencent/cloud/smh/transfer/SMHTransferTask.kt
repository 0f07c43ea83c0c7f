/*
 * Runs a subclass's execute() in a retry loop on the executor, or on Dispatchers.IO when none is
 * set. Pause sets a flag, cancels the running HTTP call and arms resumeSignal. The failing
 * execute() then parks on that signal until resume() or cancel completes it, and execute() runs
 * again. Completion or a real failure ends the loop, sets taskState and calls resultListener.
 */
package com.tencent.cloud.smh.transfer

import android.content.Context
import com.tencent.cloud.smh.SMHClientException
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.SMHException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.Call
import java.util.concurrent.Executor

/**
 * 一个传输任务。start() 挂起直到任务结束：暂停时等待 resume() 后从头（下载为断点）继续，
 * 取消或出错时结束，之后 checkIfSuccess() 抛出失败原因，成功时 transferResult 为结果
 */
abstract class SMHTransferTask(
    val context: Context,
    val smhCollection: SMHCollection,
    open val request: SMHRequest
) {
    @Volatile
    var taskState: SMHTransferState = SMHTransferState.WAITING
        private set

    /** 为空时在 Dispatchers.IO 上传输 */
    var executor: Executor? = null

    var transferResult: SMHResult? = null
        private set

    private var error: Exception? = null

    @Volatile
    private var paused = false

    @Volatile
    private var cancelled = false

    /**
     * A fresh deferred per pause, so a completion from an earlier pause cannot release a later
     * wait.
     */
    @Volatile
    private var resumeSignal = CompletableDeferred<Unit>()

    /** 正在进行的 HTTP 请求，暂停或取消时中断它 */
    @Volatile
    internal var runningCall: Call? = null

    protected abstract suspend fun execute(): SMHResult

    protected fun setState(state: SMHTransferState) {
        taskState = state
        request.stateListener?.onStateChange(request, state)
    }

    protected fun checkInterrupted() {
        // Cancel is checked first, so a task that is both paused and cancelled fails as cancelled.
        if (cancelled) throw SMHClientException("TransferCancelled", "transfer cancelled")
        if (paused) throw SMHClientException("TransferPaused", "transfer paused")
    }

    protected fun reportProgress(progress: Long, size: Long) {
        request.progressListener?.onProgressChange(request, progress, size)
    }

    suspend fun start() {
        val dispatcher = executor?.asCoroutineDispatcher() ?: Dispatchers.IO
        withContext(dispatcher) {
            error = null
            transferResult = null
            while (true) {
                try {
                    val result = execute()
                    transferResult = result
                    setState(SMHTransferState.COMPLETE)
                    request.resultListener?.onSuccess(request, result)
                    return@withContext
                } catch (e: Exception) {
                    // Any exception thrown while paused, not only the pause one, is treated as a
                    // pause and waits here.
                    if (paused && !cancelled) {
                        resumeSignal.await()
                        // Example: a cancel while parked completes the signal, execute() reruns,
                        // checkInterrupted throws TransferCancelled, and the failure branch
                        // reports it.
                        continue
                    }
                    error = e
                    setState(SMHTransferState.FAILURE)
                    request.resultListener?.onFailure(
                        request,
                        e as? SMHException,
                        e as? SMHClientException ?: if (e is SMHException) null else SMHClientException("ClientError", e.toString(), e)
                    )
                    return@withContext
                }
            }
        }
    }

    /**
     * 暂停后继续；start() 中的循环重新执行传输
     */
    suspend fun resume() {
        if (!paused) return
        paused = false
        setState(SMHTransferState.WAITING)
        resumeSignal.complete(Unit)
    }

    protected fun pauseTransfer() {
        if (paused || cancelled) return
        // The signal is replaced before paused becomes true, so start() never awaits an already
        // completed deferred.
        resumeSignal = CompletableDeferred()
        paused = true
        runningCall?.cancel()
        setState(SMHTransferState.PAUSED)
    }

    protected fun cancelTransfer() {
        cancelled = true
        runningCall?.cancel()
        resumeSignal.complete(Unit)
    }

    fun checkIfSuccess() {
        // Before start() has finished, error and transferResult are both null, so this throws
        // TransferNotComplete.
        error?.let { throw it }
        if (transferResult == null) throw SMHClientException("TransferNotComplete", "transfer state $taskState")
    }
}

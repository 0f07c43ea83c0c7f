// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its worker threads: real HandlerThreads, so the callers' handlers run.
package com.tencent.qapmsdk.common.thread

import android.os.HandlerThread
import android.os.Looper

object LooperThreads {
    private val threads = HashMap<String, HandlerThread>()

    @Synchronized
    private fun thread(name: String): Looper =
        threads.getOrPut(name) { HandlerThread(name).apply { start() } }.looper

    val holder: LooperThreads get() = this

    fun looper(): Looper = thread("QAPM_report")

    fun getMonitorLooper(): Looper = thread("QAPM_monitor")

    fun getRecycleLooper(): Looper = thread("QAPM_recycle")
}

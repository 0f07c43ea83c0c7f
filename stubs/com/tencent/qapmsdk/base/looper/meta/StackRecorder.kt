// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The main thread's stack samples of one message; identical consecutive samples are counted once.
package com.tencent.qapmsdk.base.looper.meta

import android.os.SystemClock

class StackSample(private val stack: Array<StackTraceElement>?, private val startTime: Long) {
    internal var endTime: Long = startTime
    internal var repeatCount: Int = 1
    internal var scene: String = ""

    fun stack() = stack
    fun startTime() = startTime
    fun endTime() = endTime
    fun repeatCount() = repeatCount
}

class StackRecorder {
    private val samples = ArrayList<StackSample>()

    @Synchronized
    fun record(sliceIndex: Int, scene: String, stack: Array<StackTraceElement>) {
        val now = SystemClock.uptimeMillis()
        val last = samples.lastOrNull()
        if (last != null && last.stack()?.contentEquals(stack) == true) {
            last.repeatCount++
            last.endTime = now
        } else {
            samples.add(StackSample(stack, now).also { it.scene = scene })
        }
    }

    /** Hands the samples so far to block. */
    @Synchronized
    fun flush(block: (List<StackSample>) -> Unit) = block(ArrayList(samples))

    companion object {
        fun obtain(): StackRecorder? = StackRecorder()

        fun recycle(recorder: StackRecorder) = synchronized(recorder) { recorder.samples.clear() }
    }
}

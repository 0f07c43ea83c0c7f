/*
 * A poolable record of stack frames. obtainFrame borrows a frame from the StackFrame pool and
 * fills it with the index, the trace, a count of 1, and the current time as both start and last
 * time. reset returns the root frame and every listed frame to that pool.
 */
package stacktrace

import com.tencent.bugly.common.utils.RecyclablePool

class StackTraceRecord : RecyclablePool.Recyclable() {

    var rootFrame: StackFrame? = null
    val frames = ArrayList<StackFrame>()


    fun obtainFrame(index: Int, stackTrace: Array<StackTraceElement>): StackFrame? {
        // The pool can yield null. In that case no field is set and null is returned.
        val frame = StackFrame.poolProvider.pool.obtain(StackFrame::class.java) as StackFrame?
        frame?.let {
            frame.index = index
            val now = System.currentTimeMillis()
            frame.lastTime = now
            frame.startTime = now
            frame.count = 1
            frame.stackTrace = stackTrace
        }
        return frame
    }

    override fun reset() {
        rootFrame?.let {
            StackFrame.poolProvider.pool.recycle(it)
        }
        rootFrame = null
        for (frame in frames) {
            StackFrame.poolProvider.pool.recycle(frame)
        }
        // References are cleared after recycling, so a reused record starts with no root and no
        // frames.
        frames.clear()
    }
    companion object {
        val poolProvider = PoolProvider(StackTraceRecord::class.java, 35)
    }
}

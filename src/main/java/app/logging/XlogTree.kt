/*
 * A logging tree that passes each message to its parent tree with the caller's line number and
 * method prefixed, plus the class name when showCallerInfo is set. It also writes the undecorated
 * message to Xlog. callerElement is shared state: createStackElementTag and onSetTag store an
 * element, and the next log call reads it. Xlog writes happen only when CrashStateHolder is
 * enabled and holds a log instance.
 */
package app.logging

import android.os.Looper
import android.util.Log
import app.filter.CrashStateHolder
import com.tencent.mars.xlog.Xlog
import timber.log.NXTree

class XlogTree : NXTree() {

    /**
     * Kept between calls, so log reads whichever element was stored last.
     */
    var callerElement: StackTraceElement? = null
    var showCallerInfo = false
    var loggingEnabled: Boolean = true

    override fun createStackElementTag(element: StackTraceElement): String? {
        callerElement = element
        return super.createStackElementTag(element)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        var decoratedMessage = message
        if (callerElement != null) {
            val element = callerElement!!
            decoratedMessage = if (showCallerInfo) {
                "${element.className} ${element.lineNumber} ${element.methodName} $message"
            } else {
                "${element.lineNumber} ${element.methodName} $message"
            }
        }
        // When loggingEnabled is false, the parent tree is skipped, but the Xlog write below still
        // runs.
        if (loggingEnabled) {
            super.log(priority, tag, decoratedMessage, t)
        }
        // Xlog gets the plain message; caller file, function and line are passed separately.
        val xlogLevel = when (priority) {
            Log.VERBOSE -> Xlog.LEVEL_VERBOSE
            Log.DEBUG -> Xlog.LEVEL_DEBUG
            Log.INFO -> Xlog.LEVEL_INFO
            Log.WARN -> Xlog.LEVEL_WARNING
            Log.ERROR -> Xlog.LEVEL_ERROR
            else -> Xlog.LEVEL_INFO
        }
        val fileName = callerElement?.fileName ?: ""
        val funcName = callerElement?.methodName ?: ""
        val line = callerElement?.lineNumber ?: 0
        if (CrashStateHolder.enabled) {
            val logId = CrashStateHolder.logInstance ?: -1L
            val pid = android.os.Process.myPid()
            val myTid = Thread.currentThread().id
            val mainTid = Looper.getMainLooper().thread.id
            // -1 marks a missing log instance, and no write happens then.
            if (logId != -1L) {
                Xlog.logWrite2(
                    logId, xlogLevel, tag ?: "", fileName, funcName, line,
                    pid, myTid, mainTid, message,
                )
            }
        }
    }

    override fun onSetTag(showCallerInfo: Boolean) {
        if (showCallerInfo) {
            callerElement = getStackTraceElement(true)
        }
        this.showCallerInfo = showCallerInfo
        super.onSetTag(showCallerInfo)
    }
}

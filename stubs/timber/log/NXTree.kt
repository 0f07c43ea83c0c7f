// Stand-in for the app's Timber tree base (timber.log.NXTree, an extension of Timber outside this tree): writes to
// logcat like Timber's DebugTree and hands every line to QCloudLogger, whose FileLogAdapter keeps the log files.
package timber.log

import com.tencent.qcloud.core.logger.QCloudLogger

open class NXTree : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        QCloudLogger.log(priority, tag ?: "NXLog", message, t)
    }

    /** Called when the caller info setting changes. */
    open fun onSetTag(showCallerInfo: Boolean) {
    }

    /** The first stack frame outside Timber and the logging trees, or null. */
    fun getStackTraceElement(skipLoggers: Boolean): StackTraceElement? =
        Throwable().stackTrace.firstOrNull { element ->
            !skipLoggers || !(element.className.startsWith("timber.log.") ||
                element.className.startsWith("app.logging.") || element.className.startsWith("app.log."))
        }
}

/*
 * A process-wide logging facade that routes every call to Timber through one planted XlogTree. The
 * short and tagged entry points all end in four level functions. Each level function first checks
 * isDisabled(), then logs with or without an explicit tag. setEnabled() updates the facade flags,
 * the tree's flag and the crash state's flush flag together, and flush() forces the Xlog appender
 * to write when flushing is on.
 */
package app.log

import android.util.Log
import app.filter.CrashStateHolder
import app.logging.XlogTree
import com.tencent.mars.xlog.Xlog
import timber.log.Timber

object Logger2 {
    /**
     * The tree planted in init. setEnabled() copies the logging flag into it.
     */
    @JvmField
    var tree = XlogTree()

    /**
     * Logging is suppressed only when both this flag and xlogEnabled are false.
     */
    @JvmField
    var enabled = true
    @JvmField
    var xlogEnabled = false
    /**
     * Runs once, on the first access to the object, so the tree is planted before any message can
     * be logged.
     */
    init {
        Timber.plant(tree)
    }

    @JvmStatic
    fun debug(msg: String) = logDebug("NXLog", msg)
    @JvmStatic
    fun debugTagged(tag: String, msg: String) = logDebug(tag, msg)

    @JvmStatic
    fun info(msg: String) = logInfo("NXLog", msg)
    @JvmStatic
    fun infoTagged(tag: String, msg: String) = logInfo(tag, msg)

    @JvmStatic
    fun warnTagged(tag: String, msg: String) = logWarn(tag, msg)

    @JvmStatic
    fun error(msg: String) = logError("NXLog", msg)
    @JvmStatic
    fun errorTagged(tag: String, msg: String) = logError(tag, msg)

    // Short forms that callers use for the tagged calls above.
    @JvmStatic
    fun d(tag: String, msg: String) = logDebug(tag, msg)
    @JvmStatic
    fun debugD(tag: String, msg: String) = logDebug(tag, msg)
    @JvmStatic
    fun log(tag: String, msg: String) = logDebug(tag, msg)
    @JvmStatic
    fun i(tag: String, msg: String) = logInfo(tag, msg)
    @JvmStatic
    fun warn(tag: String, msg: String) = logWarn(tag, msg)
    @JvmStatic
    fun e(tag: String, msg: String) = logError(tag, msg)
    @JvmStatic
    fun errorD(tag: String, msg: String) = logError(tag, msg)

    /** Called once from the Application; the first access runs init, which plants the tree. */
    @JvmStatic
    fun initOnApp(context: android.content.Context) = Unit

    /**
     * The full stack trace is sent as a single error message under the default tag.
     */
    @JvmStatic
    fun logException(t: Throwable) {
        val msg = Log.getStackTraceString(t)
        logError("NXLog", msg)
    }

    /**
     * Each flag changes only when it differs from the current value. A change to the xlog flag
     * also updates the crash state's flush flag and refreshes it.
     */
    @JvmStatic
    fun setEnabled(loggingEnabled: Boolean, xloggingEnabled: Boolean) {
        if (loggingEnabled != this.enabled) {
            this.enabled = loggingEnabled
            tree.loggingEnabled = loggingEnabled
        }
        if (xloggingEnabled != this.xlogEnabled) {
            this.xlogEnabled = xloggingEnabled
            CrashStateHolder.flushEnabled = xloggingEnabled
            CrashStateHolder.refresh()
        }
    }


    /**
     * Does nothing unless flushing is enabled and an appender id exists. The id is widened to Long
     * for the Xlog call.
     */
    @JvmStatic
    fun flush() {
        if (CrashStateHolder.flushEnabled == true) {
            val id = CrashStateHolder.appenderId
            if (id != null) {
                Xlog().appenderFlush(id.toLong(), true)
            }
        }
    }


    // A null tag or the default "NXLog" tag logs without an explicit Timber tag.
    fun logDebug(tag: String?, msg: String?) {

        if (isDisabled()) return
        if (tag == null || tag == "NXLog") Timber.d(msg) else Timber.tag(tag).d(msg)
    }

    fun logInfo(tag: String?, msg: String?) {
        if (isDisabled()) return
        if (tag == null || tag == "NXLog") Timber.i(msg) else Timber.tag(tag).i(msg)
    }

    fun logWarn(tag: String?, msg: String?) {
        if (isDisabled()) return
        if (tag == null || tag == "NXLog") Timber.w(msg) else Timber.tag(tag).w(msg)
    }

    fun logError(tag: String?, msg: String?) {
        if (isDisabled()) return
        if (tag == null || tag == "NXLog") Timber.e(msg) else Timber.tag(tag).e(msg)
    }

    /**
     * For example, enabled = false with xlogEnabled = true returns false, so messages still reach
     * Timber.
     */
    fun isDisabled(): Boolean {
        return !enabled && !xlogEnabled
    }

}

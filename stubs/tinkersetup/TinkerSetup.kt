// Stand-in for Tinker's sample setup classes (TinkerManager, reporters, listeners, crash handler of
// com.tencent.tinker.lib), under the package name the code uses: they log what they are told; no patch is applied.
package tinkersetup

import android.content.Context
import android.util.Log
import com.tencent.tinker.entry.ApplicationLike
import java.io.File

/**
 * Keeps setup state in TinkerManager and turns reporter calls into Android log lines;
 * onPatchReceived only logs and returns -1, and CrashHandler logs, then passes on to the handler
 * that was default when it was built.
 */
object TinkerManager {
    var applicationLike: ApplicationLike? = null
    var crashHandler: Thread.UncaughtExceptionHandler? = null
    var installed: Boolean = false
}

class CrashHandler : Thread.UncaughtExceptionHandler {
    private val parent: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("Tinker.CrashHandler", "uncaught exception", e)
        parent?.uncaughtException(t, e)
    }
}

open class DefaultTinkerListener {
    /** 收到补丁：本替身不做热修复，只记录 */
    open fun onPatchReceived(path: String): Int {
        Log.i("Tinker.PatchListener", "receive patch: $path, hot patching is not available")
        return -1
    }
}

object PatchListenerHolder {
    var tinkerListener: DefaultTinkerListener? = null
}

class TinkerListener(val context: Context) : DefaultTinkerListener()

class PatchReporter(val context: Context)

class LoadReporter(val context: Context) {
    private val tag = "Tinker.LoadReporter"

    fun onLoadException(e: Throwable, errorCode: Int) = Log.e(tag, "load exception $errorCode", e)
    fun onFileMd5Mismatch(file: File?, fileType: Int) = Log.e(tag, "md5 mismatch $fileType $file")
    fun onFileMissing(file: File?, fileType: Int, isDirectory: Boolean) = Log.e(tag, "missing $fileType $file")
    fun onInterpretError(type: Int, e: Throwable?) = Log.e(tag, "interpret error $type", e)
    fun onPackageCheckFailed(file: File, errorCode: Int) = Log.e(tag, "package check failed $errorCode $file")
    fun onRewritePatchInfo(oldVersion: String?, newVersion: String?, patchInfoFile: File) =
        Log.i(tag, "rewrite patch info $oldVersion -> $newVersion")
    fun onVersionChanged(oldVersion: String?, newVersion: String?, patchDirectory: File, currentPatchName: String) =
        Log.i(tag, "version changed $oldVersion -> $newVersion")
    fun onResult(patchDirectory: File, loadCode: Int, cost: Long) = Log.i(tag, "load result $loadCode in $cost ms")
}

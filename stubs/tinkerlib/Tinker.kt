// Stand-in for Tinker's patch manager (com.tencent.tinker.lib.tinker.Tinker), under the package name the code uses:
// holds the load result and the directories; no patch is ever loaded.
package tinkerlib

import android.content.Context
import tinkersetup.LoadReporter
import tinkersetup.PatchReporter
import tinkersetup.TinkerListener
import java.io.File

/**
 * Keeps one shared instance, built by with() on first call from the application context, with its
 * patch directory under files/tinker; cleanPatch deletes that directory, and nothing here loads a
 * patch.
 */
class Tinker private constructor(
    val context: Context,
    val tinkerFlags: Int,
    val loadReporter: LoadReporter?,
    val patchReporter: PatchReporter?,
    val listener: TinkerListener?,
    val tinkerLoadVerifyFlag: Boolean
) {
    val patchDirectory: File = File(context.filesDir, "tinker")
    val patchInfoFile: File = File(patchDirectory, "patch.info")
    val resultReporter: LoadReporter = loadReporter ?: LoadReporter(context)
    var loadResult: PatchLoadResult = PatchLoadResult()
    var loaded: Boolean = false

    val isEnabled: Boolean get() = tinkerFlags != 0

    val isMainProcess: Boolean
        get() = com.tencent.tinker.loader.shareutil.ShareTinkerInternals.getProcessName(context) == context.packageName

    /** 删除已安装的补丁目录 */
    fun cleanPatch() {
        patchDirectory.deleteRecursively()
        loaded = false
    }

    class TinkerBuilder(private val context: Context) {
        var tinkerFlags: Int = -1
        var loadReporter: LoadReporter? = null
        var patchReporter: PatchReporter? = null
        var listener: TinkerListener? = null
        var tinkerLoadVerifyFlag: Boolean? = null

        fun build(): Tinker = Tinker(
            context.applicationContext ?: context, if (tinkerFlags == -1) 15 else tinkerFlags,
            loadReporter, patchReporter, listener, tinkerLoadVerifyFlag ?: false
        )
    }

    companion object {
        var instance: Tinker? = null
        var installed: Boolean = false

        fun with(context: Context): Tinker =
            instance ?: TinkerBuilder(context).build().also { instance = it }
    }
}

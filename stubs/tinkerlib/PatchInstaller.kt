// Stand-in for Tinker's patch installer (com.tencent.tinker.lib.tinker.TinkerInstaller), under the package name the code
// uses: a patch is not applied here (hot patching is not rebuilt); the request is handed to the registered listener.
package tinkerlib

import android.content.Context
import tinkersetup.PatchListenerHolder

object PatchInstaller {
    fun install(context: Context, patchPath: String) {
        PatchListenerHolder.tinkerListener?.onPatchReceived(patchPath)
    }
}

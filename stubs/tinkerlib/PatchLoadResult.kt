// Stand-in for Tinker's load result (com.tencent.tinker.lib.tinker.TinkerLoadResult), under the package name the code uses.
package tinkerlib

import java.io.File

class PatchLoadResult {
    var loadCode: Int = 0
    var costTime: Long = 0
    var isSystemOTA: Boolean = false
    var oatDir: String? = null
    var useInterpretMode: Boolean = false
    var currentVersion: String? = null
    var patchVersionDirectory: File? = null
    var patchVersionFile: File? = null
    var dexDirectory: File? = null
    var libDirectory: File? = null
    var resDirectory: File? = null
    var resourcesApk: File? = null
    var isChanged: Boolean = false
    var packageConfig: HashMap<String, String> = HashMap()
}

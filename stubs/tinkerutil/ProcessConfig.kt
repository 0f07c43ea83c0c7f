// Stand-in for Tinker's per-process switch (com.tencent.tinker), under the package name the code uses.
package tinkerutil

import android.content.Context

class ProcessConfig private constructor() {
    var enabled: Boolean = false

    companion object {
        private val config = ProcessConfig()
        fun get(context: Context): ProcessConfig = config
    }
}

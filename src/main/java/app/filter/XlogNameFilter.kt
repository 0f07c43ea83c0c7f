/*
 * Accepts files by name alone, ignoring the directory: the name must end in ".xlog" and contain
 * "nx-cofile".
 */
package app.filter

import java.io.File
import java.io.FilenameFilter

object XlogNameFilter : FilenameFilter {
    override fun accept(directory: File?, filename: String):Boolean{
        val crashStateHolder: CrashStateHolder = CrashStateHolder
        return filename.endsWith(".xlog") && filename.contains("nx-cofile")
    }
}

/*
 * Helpers that open input from a content URI or a path, copy a stream into a file and delete
 * files.
 */
package app.deviceinfo

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils {
    /**
     * Tries the URI first and falls back to the path when the URI is null or the resolver gives
     * null. Returns null when neither works.
     */
    fun openInputStream3(context: Context, uri: Uri?, filePath: String?): InputStream? {
        return uri?.let { context.contentResolver.openInputStream(it) }
            ?: if(filePath!=null)
                FileInputStream(filePath)
            else null
    }

    fun writeStreamToFile(inputStream: InputStream, savePath: String) {
        val file = File(savePath)
        // Creates any missing parent directories so that the output stream can open.
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        FileOutputStream(file).use { outputStream ->
            inputStream.copyTo(outputStream)
        }
    }

    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        return file.delete()
    }

    fun deleteFilesIn(dir: String?) {
        if (dir == null) return
        // Deletes regular files at every depth and keeps the directories.
        File(dir).walkTopDown().filter(File::isFile).forEach(File::delete)
    }
}

// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its file and stream helpers, working on the app's files.
package com.tencent.qapmsdk.common.util

import com.tencent.qapmsdk.base.meta.BaseInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object CommonUtil {
    /** The monitors are not started here. */
    @JvmStatic
    fun isInitAllowed(): Boolean = false

    @JvmStatic
    fun readStream(input: InputStream, bufferSize: Int): String = StreamReader.readString(input, bufferSize)

    @JvmStatic
    fun readBytes(path: String): ByteArray? = File(path).takeIf { it.isFile }?.readBytes()

    /** Zips one file or the files of one directory into zipPath. */
    @JvmStatic
    fun zipFile(sourcePath: String, zipPath: String): Boolean = try {
        val source = File(sourcePath)
        val files = if (source.isDirectory) source.listFiles()?.filter { it.isFile } ?: emptyList() else listOf(source)
        ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
            files.forEach { f ->
                zip.putNextEntry(ZipEntry(f.name))
                FileInputStream(f).use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        true
    } catch (e: Exception) {
        false
    }

    object StreamReader {
        fun isLoaded(libraryName: String): Boolean = try {
            System.loadLibrary(libraryName)
            true
        } catch (t: Throwable) {
            false
        }

        fun readStream(input: InputStream, bufferSize: Int): String = readString(input, bufferSize)

        fun read(input: InputStream, bufferSize: Int): String = readString(input, bufferSize)

        fun readString(input: InputStream, bufferSize: Int): String =
            input.bufferedReader(Charsets.UTF_8).use { it.readText() }

        fun readFile(path: String): String = File(path).takeIf { it.isFile }?.readText() ?: ""

        /** The SDK's folder in the app's files, or "" before it has a context. */
        fun baseDir(): String = (BaseInfo.appContext ?: BaseInfo.context)?.let { File(it.filesDir, "QAPM").path } ?: ""

        fun listFiles(dir: String, regex: String): List<File>? =
            File(dir).listFiles()?.filter { Regex(regex).containsMatchIn(it.name) }

        /** Writes the named texts, and the files of sourceDir if given, into one zip. */
        fun zipToFile(sourceDir: String?, zipPath: String, deleteSource: Boolean, contents: Map<String, String>): Boolean = try {
            File(zipPath).parentFile?.mkdirs()
            ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
                contents.forEach { (name, text) ->
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(text.toByteArray())
                    zip.closeEntry()
                }
                sourceDir?.let { File(it).listFiles() }?.filter { it.isFile }?.forEach { f ->
                    zip.putNextEntry(ZipEntry(f.name))
                    FileInputStream(f).use { it.copyTo(zip) }
                    zip.closeEntry()
                    if (deleteSource) f.delete()
                }
            }
            true
        } catch (e: Exception) {
            false
        }

        fun zipFiles(sourceDir: String?, zipPath: String, deleteSource: Boolean, contents: Map<String, String>): Boolean =
            zipToFile(sourceDir, zipPath, deleteSource, contents)
    }
}

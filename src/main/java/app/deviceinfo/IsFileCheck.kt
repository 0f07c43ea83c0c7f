/*
 * Function object that tells whether a file is a regular file.
 */
package app.deviceinfo

import java.io.File

object IsFileCheck : (File) -> Boolean {
    override fun invoke(file: File) = file.isFile
}

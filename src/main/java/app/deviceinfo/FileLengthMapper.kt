/*
 * Function object that maps a file to its length in bytes.
 */
package app.deviceinfo

import java.io.File

object FileLengthMapper : (File) -> Long {
    override fun invoke(file: File) = file.length()
}

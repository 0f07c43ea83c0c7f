/*
 * Holds a CRC64 value with a file's stored uri and path, and derives a display Uri from them.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

import android.net.Uri
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import java.io.File

@Keep
data class CRC64Uri(
    @ColumnInfo(name = "crc64") val crc64: String?,
    @ColumnInfo(name = "full_path") val fullPath: String?,
    @ColumnInfo(name = "uri") val uri: Uri?,
) {
    val thumbnail: Uri?
        get() {
            val thumbnailUri = uri
            // The stored uri wins, and only when it is null is a file Uri built from fullPath.
            return thumbnailUri ?: fullPath?.let {
                val dstFile = File(fullPath)
                Uri.fromFile(dstFile)
            }
        }

    override fun toString() = "$crc64, fullPath=$fullPath, uri=$uri)"
}

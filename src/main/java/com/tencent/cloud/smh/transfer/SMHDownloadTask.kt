/*
 * Downloads a file into a .download file beside localFullPath, resuming from the bytes already
 * there with a Range request, and renames it into place when done. A running CRC64 covers the
 * whole file, seeded from the partial file, and is checked against the server value when
 * verifyContent is true. Progress and state go through the base task; pause keeps the partial
 * file, while cancel deletes it.
 */
package com.tencent.cloud.smh.transfer

import android.content.Context
import com.tencent.cloud.smh.SMHClientException
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.SMHService
import com.tencent.cloud.smh.api.model.Purpose
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * 下载任务：取文件的下载地址，写到 localFullPath 旁的 .download 临时文件（继续时从已下载处续传），
 * 完成后改名；verifyContent 为真时核对 CRC64
 */
class SMHDownloadTask(
    context: Context,
    smhCollection: SMHCollection,
    override val request: DownloadFileRequest
) : SMHTransferTask(context, smhCollection, request) {

    var verifyContent: Boolean = true

    fun pause() = pauseTransfer()

    fun cancel() {
        cancelTransfer()
        File(request.localFullPath + ".download").delete()
    }

    override suspend fun execute(): SMHResult {
        setState(SMHTransferState.RUN_BEFORE)
        checkInterrupted()
        val info = smhCollection.getFileInfo(request.key, null, request.historyId, Purpose.DOWNLOAD)
        val target = File(request.localFullPath)
        target.parentFile?.mkdirs()
        val temp = File(request.localFullPath + ".download")
        // Both CRC and offset come from the leftover partial file, so new bytes extend its
        // checksum rather than needing a rescan later.
        var crc = if (temp.exists()) CRC64.of(temp) else 0L
        var downloaded = if (temp.exists()) temp.length() else 0L
        checkInterrupted()
        setState(SMHTransferState.RUNNING)
        val httpRequest = Request.Builder().url(info.cosUrl).apply {
            if (downloaded > 0) header("Range", "bytes=$downloaded-")
        }.build()
        val call = SMHService.httpClient.newCall(httpRequest)
        runningCall = call
        // A 416 while the bytes on disk already equal info.size means nothing is left to fetch;
        // the block exits and the existing CRC is verified below.
        call.execute().use { response ->
            if (response.code == 416 && downloaded > 0 && downloaded == info.size) return@use
            if (!response.isSuccessful) {
                throw SMHClientException("DownloadFailed", "HTTP ${response.code}")
            }
            // A non-206 success despite a Range header carries the whole file, so offset and CRC
            // restart and the file below is opened without append.
            if (response.code != 206 && downloaded > 0) {
                downloaded = 0
                crc = 0L
            }
            val body = response.body ?: throw SMHClientException("DownloadFailed", "empty body")
            // Example: with no size from the server, 100 bytes on disk and a 400-byte ranged reply
            // give a total of 500.
            val total = info.size ?: (downloaded + body.contentLength())
            FileOutputStream(temp, downloaded > 0).use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        crc = CRC64.update(crc, buffer, read)
                        downloaded += read
                        reportProgress(downloaded, total)
                    }
                }
            }
        }
        checkInterrupted()
        setState(SMHTransferState.RUN_AFTER)
        // Unsigned decimal text, the form compared with info.crc64.
        val crc64 = java.lang.Long.toUnsignedString(crc)
        if (verifyContent && info.crc64 != null && info.crc64 != crc64) {
            temp.delete()
            throw SMHClientException("CRC64NotMatch", "crc64 $crc64, expected ${info.crc64}")
        }
        // Any existing target is removed first, since renameTo is not guaranteed to replace an
        // existing file.
        target.delete()
        if (!temp.renameTo(target)) throw SMHClientException("DownloadRenameFailed", target.path)
        return DownloadFileResult(request.localFullPath, downloaded, crc64)
    }
}

/**
 * CRC64-ECMA（对象存储 x-cos-hash-crc64ecma 所用的算法）
 */
internal object CRC64 {
    private val table = LongArray(256) { n ->
        var crc = n.toLong()
        // For each byte value, eight shift steps, XORing the constant in whenever the low bit was
        // set, build the lookup table.
        repeat(8) { crc = if (crc and 1L != 0L) (crc ushr 1) xor -0x3693a86a2878f0beL else crc ushr 1 }
        crc
    }

    fun of(file: File): Long = file.inputStream().use { input ->
        val buffer = ByteArray(64 * 1024)
        var crc = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            crc = update(crc, buffer, read)
        }
        crc
    }

    fun update(crc: Long, bytes: ByteArray, length: Int = bytes.size): Long {
        // The value is inverted before and after the loop, so passing an earlier result back in
        // continues the same checksum.
        var value = crc.inv()
        for (i in 0 until length) {
            value = table[((value xor bytes[i].toLong()) and 0xff).toInt()] xor (value ushr 8)
        }
        return value.inv()
    }
}

/*
 * Uploads in three steps: initUpload registers the path and returns storage details and a
 * confirmKey, COSFileTransfer sends the bytes, and confirmUpload finalises the upload. A
 * confirmKey left from an earlier run is tried first and dropped if the server rejects it. Each
 * rerun after a pause starts over and reads the source again.
 */
package com.tencent.cloud.smh.transfer

import android.content.Context
import android.provider.OpenableColumns
import com.tencent.cloud.smh.SMHClientException
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.SMHException

/**
 * 上传任务：向服务端登记路径、把内容传到对象存储、再用 confirmKey 确认。
 * 有上次留下的 confirmKey（request.intermediateData）时先尝试直接确认
 */
class SMHUploadTask(
    context: Context,
    smhCollection: SMHCollection,
    override val request: UploadFileRequest
) : SMHTransferTask(context, smhCollection, request) {

    /** 已登记、尚未确认的上传 */
    @Volatile
    var confirmKey: String? = request.intermediateData
        private set

    /** dropConfirmKey 为真时丢弃 confirmKey，继续时重新上传 */
    fun pause(dropConfirmKey: Boolean) {
        // Dropping the key makes the rerun after resume skip the direct confirm and upload again.
        if (dropConfirmKey) confirmKey = null
        pauseTransfer()
    }

    fun cancel(dropConfirmKey: Boolean) {
        if (dropConfirmKey) confirmKey = null
        cancelTransfer()
    }

    override suspend fun execute(): SMHResult {
        setState(SMHTransferState.RUN_BEFORE)
        checkInterrupted()
        confirmKey?.let { key ->
            try {
                // Only an SMHException falls through to a fresh upload; any other error propagates
                // to the task loop.
                return confirm(key)
            } catch (e: SMHException) {
                confirmKey = null
            }
        }
        val size = sourceSize()
        // A negative size, meaning unknown, is sent as null.
        val init = smhCollection.initUpload(request.key, request.conflictStrategy, size.takeIf { it >= 0 }, request.metas)
        init.confirmKey?.let {
            confirmKey = it
            // The listener gets the key before any bytes move, so it can be stored and passed back
            // later as intermediateData.
            request.initUploadListener?.onInit(it)
        }
        checkInterrupted()
        setState(SMHTransferState.RUNNING)
        COSFileTransfer(context).upload(init, ::openSource, size, ::reportProgress) { runningCall = it }
        checkInterrupted()
        setState(SMHTransferState.RUN_AFTER)
        val key = confirmKey ?: throw SMHClientException("ConfirmKeyIsNull", "upload has no confirm key")
        return confirm(key)
    }

    private suspend fun confirm(key: String): UploadFileResult {
        val info = smhCollection.confirmUpload(key, request.conflictStrategy)
        // Cleared after a successful confirm, so this task never confirms the same key twice.
        confirmKey = null
        return UploadFileResult(
            key = info.path.joinToString("/"),
            crc64 = info.crc64,
            contentType = info.contentType,
            size = info.size,
            type = info.type,
            fileType = info.fileType,
            previewAsIcon = info.previewAsIcon,
            previewByCI = info.previewByCI,
            previewByDoc = info.previewByDoc,
            creationTime = info.creationTime,
            modificationTime = info.modificationTime,
            eTag = info.eTag,
            metaData = info.metaData,
            // 内容总是实际传到了存储，没有跳过
            isQuick = false
        )
    }

    /** stream 只能读一次：先整个读出，每次（暂停后继续时）从头重新上传 */
    private val streamBytes by lazy { request.stream?.use { it.readBytes() } }

    /**
     * Stream bytes win over localUri; the whole stream is held in memory so each attempt can read
     * it again.
     */
    private fun openSource() = streamBytes?.inputStream()
        ?: request.localUri?.let { context.contentResolver.openInputStream(it) }
        ?: throw SMHClientException("UploadSourceNotExist", request.key)

    private fun sourceSize(): Long {
        val uri = request.localUri ?: return -1L
        // File URIs are sized directly; File.length() gives 0 for a missing file.
        if (uri.scheme == "file") return java.io.File(uri.path.orEmpty()).length()
        // A missing row or a null SIZE column gives -1.
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else -1L
        } ?: -1L
    }
}

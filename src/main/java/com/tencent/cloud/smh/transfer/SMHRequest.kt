/*
 * Describes what a transfer task moves and whom it tells; tasks read the key and the source or
 * target fields and call the listeners set here.
 */
package com.tencent.cloud.smh.transfer

import android.net.Uri
import com.tencent.cloud.smh.api.model.ConflictStrategy
import java.io.InputStream

/**
 * 一次传输请求：key 为空间内的路径，监听器在任务执行时回调
 */
open class SMHRequest(val key: String) {
    /**
     * Called from the transfer's dispatcher, and also from whatever thread calls pause or resume.
     */
    var stateListener: SMHStateListener? = null
    var progressListener: SMHProgressListener? = null
    var resultListener: SMHResultListener? = null
}

/**
 * 上传 localUri（或 stream）的内容；intermediateData 为上次未确认的 confirmKey
 */
class UploadFileRequest(
    key: String,
    val localUri: Uri?,
    val conflictStrategy: ConflictStrategy? = null,
    val intermediateData: String? = null,
    val stream: InputStream? = null,
    val mimeType: String? = null,
    val metas: Map<String, String>? = null
) : SMHRequest(key) {
    /**
     * Called when initUpload returns a confirmKey.
     */
    var initUploadListener: SMHInitMultipleUploadListener? = null
}

/**
 * 下载 key（historyId 不为空时为该历史版本）到本地 localFullPath
 */
class DownloadFileRequest(
    key: String,
    val historyId: Long?,
    val localFullPath: String
) : SMHRequest(key)

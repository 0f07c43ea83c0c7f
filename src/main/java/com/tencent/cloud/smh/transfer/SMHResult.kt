package com.tencent.cloud.smh.transfer

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType

/**
 * 传输任务成功后的结果
 */
abstract class SMHResult

/**
 * 上传后的文件信息；key 为最终路径（冲突时可能被重命名），isQuick 为真表示无需传输内容（秒传）
 */
class UploadFileResult(
    val key: String,
    val crc64: String?,
    val contentType: String?,
    val size: Long?,
    val type: MediaType?,
    val fileType: FileType?,
    val previewAsIcon: Boolean?,
    val previewByCI: Boolean?,
    val previewByDoc: Boolean?,
    val creationTime: String?,
    val modificationTime: String?,
    val eTag: String?,
    val metaData: Map<String, String>?,
    val isQuick: Boolean
) : SMHResult()

/**
 * 下载完成的本地文件和它的 CRC64
 */
class DownloadFileResult(
    val localFullPath: String,
    val size: Long,
    val crc64: String?
) : SMHResult()

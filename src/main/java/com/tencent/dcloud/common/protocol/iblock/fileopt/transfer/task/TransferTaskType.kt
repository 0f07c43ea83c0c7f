/*
 * Direction of a transfer task: upload or download.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

/**
 * 任务类型
 */
enum class TransferTaskType {
    UPLOAD_MEDIA,              // 上传
    DOWNLOAD_MEDIA,            // 下载
}

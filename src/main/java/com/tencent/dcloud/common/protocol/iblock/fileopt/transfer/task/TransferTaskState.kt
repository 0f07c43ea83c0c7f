/*
 * Lifecycle states of an upload or download task, kept in its state column.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

enum class TransferTaskState {
    WAITING,       // 上传下载任务：秒传检测前的状态
    RUNNING,       // 秒传检测 并发队列中有可用的槽位立刻进入
    PAUSED,
    COMPLETE,
    FAILURE,
    SCAN,
    SRC64,        // 上传任务计算CRC64
    CONSTRAIN,     // 上传静默超额
}

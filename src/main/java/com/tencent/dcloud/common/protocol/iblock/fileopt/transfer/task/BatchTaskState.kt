package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

enum class BatchTaskState {
    WAITING,            // 任务已创建，等待执行
    RUNNING,           // 发起批量操作
    QUERY,             // 查询批量操作状态
    COMPLETE,          // 批量操作完成
    FAILURE,           // 批量操作失败
}

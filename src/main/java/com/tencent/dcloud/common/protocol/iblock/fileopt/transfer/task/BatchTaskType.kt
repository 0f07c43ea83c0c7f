package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

/**
 * 批量文件操作类型
 */
enum class BatchTaskType {
    DELETE_MEDIA,              // 删除原始文件
    COPY_MEDIA,                // 复制
    MOVE_MEDIA,                // 移动
    RESTORE_TRASH,             // 从回收站恢复

    SAVE_MEDIA,                // 保存照片到指定空间
}

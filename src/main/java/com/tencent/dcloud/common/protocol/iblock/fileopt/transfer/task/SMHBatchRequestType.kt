/*
 * Kinds of batch call sent for a space; QUERY_STATUS polls an earlier batch's progress.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

enum class SMHBatchRequestType {
    DELETE_MEDIAS,              // 批量删除
    COPY_MEDIAS,                // 批量复制
    MOVE_MEDIAS,                // 批量移动
    RESTORE_TRASH,              // 从回收站中恢复批量操作
    SAVE_MEDIAS,                // 保存相片
    QUERY_STATUS,               // 查询批量操作状态
}

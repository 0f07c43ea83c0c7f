package com.tencent.dcloud.common.protocol.iblock.fileopt.history

/**
 * Suspending history operations; each reports its outcome as a Boolean.
 */
interface IBHistory {
    /**
     * 删除历史记录
     * @param historyIds 历史记录id
     */
    suspend fun deleteHistories(historyIds: List<Long>): Boolean

    /**
     * 恢复历史记录
     * @param historyIds 历史记录id
     */
    suspend fun restoreHistory(historyIds: Long): Boolean
}

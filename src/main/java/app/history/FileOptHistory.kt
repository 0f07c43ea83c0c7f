/*
 * Runs IBHistory delete and restore for one file in a space. Each call opens a fresh
 * HistoryMediaSync through HistoryMediaFetcher.openHistory. A failed open, a null response or an
 * unsuccessful response all yield false.
 */
package app.history

import android.content.Context
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.IBHistory

class FileOptHistory(
    val context: Context,
    val spaceId: String,
    val key: String,
    val startTime: Long?
) : IBHistory {
    override suspend fun deleteHistories(histories: List<Long>): Boolean {
        val sync = HistoryMediaFetcher.openHistory(context, key, spaceId, startTime) ?: return false
        return sync.deleteHistory(histories)?.isSuccess() ?: false
    }

    override suspend fun restoreHistory(id: Long): Boolean {
        val sync = HistoryMediaFetcher.openHistory(context, key, spaceId, startTime) ?: return false
        return sync.restoreMediaById(id)?.isSuccess() ?: false
    }
}

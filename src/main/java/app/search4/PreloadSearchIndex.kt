/*
 * Preloads the search database's index, throwing DATABASE_NOT_FOUND when no database is available.
 */
package app.search4

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import app.sync.ErrorCodes
import app.account.SearchService.searchDatabase

/**
 * 预加载搜索索引
 */
class PreloadSearchIndex {
    /**
     * 预加载搜索索引
     */
    suspend operator fun invoke() {
        // The result of findBlock is discarded, and searchDatabase is read again afterwards.
        if (searchDatabase == null) findBlock(IBSearch::class.java)
        (searchDatabase ?: throw ErrorCodes.DATABASE_NOT_FOUND).preloadIndex()
    }
}

/*
 * Stores one search history entry in the search database.
 */
package com.tencent.dcloud.block.search.view

import app.search3.SearchHistoryViewData
import app.account.SearchService.searchDatabase
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch

suspend fun SaveHistoryAction(data: SearchHistoryViewData) {
    //搜索模块未加载时先加载
    if (searchDatabase == null) {
        findBlock(IBSearch::class.java)
    }
    // If the database is still null after the block lookup, saving fails with DATABASE_NOT_FOUND
    // instead of being skipped.
    val search = searchDatabase ?: throw ErrorCodes.DATABASE_NOT_FOUND
    search.insertHistory(data.searchHistory)
}

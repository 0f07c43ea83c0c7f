package com.tencent.cloud.smh

/**
 * Suspending extension that continues a keyword search from nextOffset through smh.searchMore.
 */
internal suspend fun SMHCollectionFuture.SearchMore(keyword: String, nextOffset: Long) = smh.searchMore(keyword, nextOffset)

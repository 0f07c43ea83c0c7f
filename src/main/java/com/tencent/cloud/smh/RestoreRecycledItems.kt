/*
 * Suspending extension that passes a whole list of recycled item ids to smh.restoreRecycledItems.
 */
package com.tencent.cloud.smh

internal suspend fun SMHCollectionFuture.RestoreRecycledItems(items: List<Long>) = smh.restoreRecycledItems(items)

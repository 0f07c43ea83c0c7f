/*
 * Suspending extension that forwards a single recycled item id to smh.restoreRecycledItem.
 */
package com.tencent.cloud.smh

internal suspend fun SMHCollectionFuture.RestoreRecycledItem(id: Long) = smh.restoreRecycledItem(id)

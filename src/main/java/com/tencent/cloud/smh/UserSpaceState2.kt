/*
 * Suspending extension that returns the result of smh.getUserSpaceState under the name
 * UserSpaceState2.
 */
package com.tencent.cloud.smh

internal suspend fun SMHCollectionFuture.UserSpaceState2() = smh.getUserSpaceState()

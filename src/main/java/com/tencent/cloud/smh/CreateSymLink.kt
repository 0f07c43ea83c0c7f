/*
 * Suspending extension that forwards name, directory, target and the dryRun flag to
 * smh.createSymLink.
 */
package com.tencent.cloud.smh

import com.tencent.cloud.smh.api.model.Directory

internal suspend fun SMHCollectionFuture.CreateSymLink(name: String, directory: Directory, target: String, dryRun: Boolean) = smh.createSymLink(name, directory, target, dryRun)

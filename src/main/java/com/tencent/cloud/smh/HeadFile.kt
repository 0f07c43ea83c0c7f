/*
 * Suspending extension that returns smh.headFile's result for a name within a directory.
 */
package com.tencent.cloud.smh

import com.tencent.cloud.smh.api.model.Directory

internal suspend fun SMHCollectionFuture.HeadFile(name: String, directory: Directory) = smh.headFile(name, directory)

/*
 * Suspending extension that forwards directory creation to this collection's smh object.
 */
package com.tencent.cloud.smh

import com.tencent.cloud.smh.api.model.Directory

internal suspend fun SMHCollectionFuture.CreateDirectory(directory: Directory) = smh.createDirectory(directory)

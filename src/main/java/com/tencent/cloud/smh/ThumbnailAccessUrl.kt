/*
 * Suspending extension that forwards name, directory, the nullable size and image options, and a
 * required purpose unchanged to smh.getThumbnailAccessUrl.
 */
package com.tencent.cloud.smh

import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.Purpose

internal suspend fun SMHCollectionFuture.ThumbnailAccessUrl(name: String, directory: Directory, fileSize: Long?, width: Int?, height: Int?, rotation: Int?, quality: Int?, format: Int?, purpose: Purpose) = smh.getThumbnailAccessUrl(name, directory, fileSize, width, height, rotation, quality, format, purpose)

/*
 * Wraps a list of FileId values so they can be passed as one object.
 */
package com.tencent.cloud.smh.api.model

data class FilesPath(
    val paths: List<FileId>
)

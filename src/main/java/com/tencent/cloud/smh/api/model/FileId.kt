/*
 * Identifies a file by its path, with an optional versionId and spaceOrgId that both default to
 * null.
 */
package com.tencent.cloud.smh.api.model

data class FileId(
    val path: String,
    val versionId: String? = null,
    val spaceOrgId: Long? = null
)

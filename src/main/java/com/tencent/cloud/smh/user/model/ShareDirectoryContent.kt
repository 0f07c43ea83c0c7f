/*
 * A shared directory's id, name, extraction code, and times, which are kept as strings.
 */
package com.tencent.cloud.smh.user.model

data class ShareDirectoryContent(
    val id: Int,
    val name: String,
    val extractionCode: String,
    val linkToLatestVersion: Boolean,
    val expireTime: String,
    val creationTime: String
)

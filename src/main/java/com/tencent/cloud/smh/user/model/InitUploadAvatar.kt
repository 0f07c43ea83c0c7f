/*
 * Holds the domain, path, headers and optional upload id for an avatar upload.
 */
package com.tencent.cloud.smh.user.model

data class InitUploadAvatar(
    @JvmField
    val domain: String,
    @JvmField
    val path: String,
    @JvmField
    val headers: Map<String, String>,
    @JvmField
    val uploadId: String? = null
)

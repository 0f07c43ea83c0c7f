/*
 * Pairs spaceId with accessToken; expiresIn defaults to null when not given.
 */
package com.tencent.cloud.smh.user.model

data class VerifyShareExtractionCodeResult(
    val spaceId: String,
    val accessToken: String,
    val expiresIn: Long? = null
)

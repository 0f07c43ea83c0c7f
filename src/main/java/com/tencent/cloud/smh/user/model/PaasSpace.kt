/*
 * Pairs a space id and tag with its size, which is held as a string.
 */
package com.tencent.cloud.smh.user.model

data class PaasSpace(
    val spaceId: String,
    val spaceTag: String,
    val size: String
)

/*
 * Request body naming target space and path for copying fileIds across spaces.
 */
package com.tencent.cloud.smh.api.model

data class AsyncCopyCrossSpaceRequest(
    val dstSpaceId: String,
    val dstPath: String,
    val fileIds: String
)

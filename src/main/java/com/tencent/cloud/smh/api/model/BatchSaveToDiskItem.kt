package com.tencent.cloud.smh.api.model

/**
 * 把另一个空间（如分享）的文件保存到本空间
 */
data class BatchSaveToDiskItem(
    val srcLibraryId: String,
    val srcSpaceId: String,
    val srcSmhKey: String,
    val dstSmhKey: String,
    val conflictStrategy: ConflictStrategy? = null,
    val moveAuthority: Boolean? = null
)

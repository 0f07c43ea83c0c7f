package com.tencent.cloud.smh.user.model

/**
 * @param totalNum 申请数量
 */
data class DirectoryAuthorityTotalNum(
    val totalNum: Long
)

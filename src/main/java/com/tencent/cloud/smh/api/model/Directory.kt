package com.tencent.cloud.smh.api.model

/**
 * 空间内的目录；path 为空表示根目录
 */
data class Directory(
    val path: String? = null
)

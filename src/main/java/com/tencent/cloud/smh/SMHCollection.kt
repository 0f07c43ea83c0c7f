package com.tencent.cloud.smh

import android.content.Context

/**
 * 一个空间的文件接口集合：目录、文件、上传下载、批量操作、回收站、历史版本、收藏、搜索、权限
 * 请求带上 user 提供的 access_token，发往 host（customHost 为真时是私有化部署的地址）
 */
class SMHCollection(
    val application: Context,
    val user: UserSpaceSource,
    val sandbox: Boolean = false,
    val host: String? = null,
    val customHost: Boolean = false
) {
}

package com.tencent.dcloud.block

import androidx.annotation.Keep

@Keep
data class PatchInfo(
    val version: String, // 源安装包版本号
    val buildNo: Int, // 源安装包 BuildNo
    val targetVersion: String, // 源安装包升级后，目标安装包版本号
    val targetBuildNo: Int, // 源安装包升级后，目标安装包 BuildNo
    val url: String,  // 二进制 Patch 下载链接
    val md5: String // 二进制 Patch 的 MD5 验证码
)

package com.tencent.cloud.smh.user.model

import android.os.Parcelable

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

import kotlinx.android.parcel.Parcelize

/**
 * 多媒体文件信息
 *
 * @property spaceId 空间id
 * @property path 文件路径
 * @property historyId 文件版本
 * @property type 多媒体类型
 * @property fileType 文件类型
 * @property authorityList 文件额外权限
 * @property authorityButtonList 文件权限按钮控制
 */
@Parcelize
data class SMHMediaInfo(
    val spaceId: String,
    val path: String,
    val historyId: Long? = null,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null
) : Parcelable

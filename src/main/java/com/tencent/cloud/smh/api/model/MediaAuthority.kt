package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 当前用户对文件或目录的权限集合
 */
@Parcelize
data class MediaAuthority(
    val canView: Boolean = false,
    val canPreview: Boolean = false,
    val canDownload: Boolean = false,
    val canUpload: Boolean = false,
    val canDelete: Boolean = false,
    val canModify: Boolean = false,
    val canAuthorize: Boolean = false,
    val canShare: Boolean = false,
    val canPreviewSelf: Boolean = false,
    val canDownloadSelf: Boolean = false
) : Parcelable

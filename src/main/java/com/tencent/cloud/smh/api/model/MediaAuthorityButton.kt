package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 当前用户对文件或目录是否可以点击各操作按钮；客户端只保存它，不读其中的字段
 */
@Parcelize
class MediaAuthorityButton : Parcelable

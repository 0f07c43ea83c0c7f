/*
 * Parcelable default user settings that can pass between Android components; every field has a
 * default, so an empty constructor call yields disabled options.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
@Parcelize
data class DefaultUserOptions(
        /*是否重设用户信息*/
        val enabled: Boolean = false,
        /*是否允许用户创建个人空间*/
        val allowPersonalSpace: Boolean = false,
        /*个人空间默认限额*/
        val personalSpaceQuotaSize: String? = null,
) : Parcelable

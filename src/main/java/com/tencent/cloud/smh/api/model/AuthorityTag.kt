/*
 * Turns a nullable tag id into one of three Parcelable subclasses.
 */
package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 授权条目的来源标签：0 无，1 默认（空间自带），2 继承自上级目录
 */
sealed class AuthorityTag(val id: Int) : Parcelable {
    companion object {
        /**
         * Null or unknown ids give NullAuthority (id 0); instances are new each call, so compare
         * by type or id.
         */
        fun fromId(id: Int?): AuthorityTag = when (id) {
            1 -> DefaultAuthority()
            2 -> InheritAuthority()
            else -> NullAuthority()
        }
    }
}

@Parcelize
class NullAuthority : AuthorityTag(0)

@Parcelize
class DefaultAuthority : AuthorityTag(1)

@Parcelize
class InheritAuthority : AuthorityTag(2)

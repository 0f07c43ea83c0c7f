/*
 * A share domain record. @Parcelize generates its Parcelable code so it can pass through Android
 * bundles.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareDomain(
        val domain: String,
        val isCustom: Boolean,
        val status: Int
): Parcelable

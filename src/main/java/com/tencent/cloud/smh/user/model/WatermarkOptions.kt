/*
 * Carries share, preview and download watermark settings, each pairing an integer type with an
 * enable flag.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class WatermarkOptions constructor(
    val shareWatermarkType: Int,
    val enableShareWatermark: Boolean,
    val previewWatermarkType: Int,
    val downloadWatermarkType: Int,
    val enablePreviewWatermark: Boolean,
    val enableDownloadWatermark: Boolean
) : Parcelable

package com.tencent.dcloud.common.protocol.iblock.share

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import app.data.ContextualItemsHolder

import kotlinx.android.parcel.Parcelize

/**
 * 共享文件列表内容
 *
 */
@Parcelize
@Keep
data class SharedMediaContent(
    @Embedded
    override var context: SharedMediaContext,
    @Relation(parentColumn = "id", entityColumn = "context_id")
    override var items: List<SharedMedia>
) : ContextualItemsHolder<SharedMediaContext, SharedMedia>(context, items), Parcelable

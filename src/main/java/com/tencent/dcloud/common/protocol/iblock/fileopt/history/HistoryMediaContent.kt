/*
 * Loads one HistoryMediaContext row together with each HistoryMedia whose context_id equals that
 * context's id, and can be passed between components as a Parcelable.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.history

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation
import app.data.ContextualItemsHolder
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class HistoryMediaContent(
    @Embedded
    override var context: HistoryMediaContext,

    @Relation(
        entityColumn = "context_id",
        parentColumn = "id"
    )
    override var items: List<HistoryMedia>,
) : ContextualItemsHolder<HistoryMediaContext, HistoryMedia>(context, items), Parcelable

/*
 * Joins one RecentMediaContext row with the RecentMedia rows whose context_id equals its id, as
 * Room loads them. Both are passed to ContextualItemsHolder, and the pair can be parcelled.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.recent

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation
import app.data.ContextualItemsHolder
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class RecentMediaContent(
    @Embedded
    override var context: RecentMediaContext,

    @Relation(
        parentColumn = "id",
        entityColumn = "context_id"
    )
    override var items: List<RecentMedia>
) : ContextualItemsHolder<RecentMediaContext, RecentMedia>(
    context, items
), Parcelable {

    override fun describeContents(): Int {
        return 0
    }
}

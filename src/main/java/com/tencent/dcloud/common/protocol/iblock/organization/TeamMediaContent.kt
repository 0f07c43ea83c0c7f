/*
 * Loads one TeamMediaContext together with every TeamMedia whose context_id equals that context's
 * id; the context's columns are read inline through Embedded.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import app.data.ContextualItemsHolder

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class TeamMediaContent(
    // Properties
    @Embedded
    override var context: TeamMediaContext,
    @Relation(entityColumn = "context_id", parentColumn = "id")
    override var items: List<TeamMedia>
) : ContextualItemsHolder<TeamMediaContext, TeamMedia>(context, items), Parcelable

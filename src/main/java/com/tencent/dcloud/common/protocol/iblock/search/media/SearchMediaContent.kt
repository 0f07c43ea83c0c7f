/*
 * Pairs a search-media context with its SearchMedia rows so Room can load both together and the
 * pair can be parceled.
 */
package com.tencent.dcloud.common.protocol.iblock.search.media

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import app.data.ContextItems

import kotlinx.android.parcel.Parcelize

/**
 * The items are the rows whose context_id equals the context's id column.
 */
@Keep
@Parcelize
data class SearchMediaContent(
    @Embedded
    override var context: SearchMediaContext,
    @Relation(
        parentColumn = "id",
        entityColumn = "context_id"
    )
    override var items: List<SearchMedia>
) : ContextItems<SearchMediaContext, SearchMedia>(context, items), Parcelable

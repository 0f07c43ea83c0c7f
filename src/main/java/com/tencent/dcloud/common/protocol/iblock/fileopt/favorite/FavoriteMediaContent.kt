/*
 * Room loads the embedded favorite-media context together with every FavoriteMedia row whose
 * context_id equals that context's id, exposing them as context and items.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.favorite

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import kotlinx.android.parcel.Parcelize

import app.data.ContextualItemsHolder

@Keep
@Parcelize
class FavoriteMediaContent(
    @Embedded
    override var context: FavoriteMediaContext,
    @Relation(parentColumn = "id", entityColumn = "context_id")
    override var items: List<FavoriteMedia>
) : ContextualItemsHolder<FavoriteMediaContext, FavoriteMedia>(context, items), Parcelable

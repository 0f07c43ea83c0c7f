/*
 * Pairs one stored listing context with its media rows, which Room fills in from a single
 * relation.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.recycle

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import app.data.ContextualItemsHolder

import kotlinx.android.parcel.Parcelize

/**
 * Room collects each RecycledMedia whose context_id equals the embedded context's id column; the
 * list is empty when none match.
 */
@Keep
@Parcelize
data class RecycledMediaContent(
    @Embedded override var context: RecycledMediaContext,
    @Relation(parentColumn = "id", entityColumn = "context_id") override var items: List<RecycledMedia>
) : ContextualItemsHolder<RecycledMediaContext, RecycledMedia>(context, items), Parcelable

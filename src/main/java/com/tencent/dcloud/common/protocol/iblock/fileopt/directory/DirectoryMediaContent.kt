/*
 * Pairs a DirectoryMediaContext with its DirectoryMedia items for Room reads. The context's
 * columns are embedded in the row, and Room fills items with every DirectoryMedia whose context_id
 * equals the context's id. Both are passed to ContextualItemsHolder, and the holder can be
 * parcelled.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import app.data.ContextualItemsHolder

import kotlinx.android.parcel.Parcelize

/**
 * 目录媒体内容
 *
 * @property context 目录媒体上下文
 * @property items 目录媒体列表
 */
@Keep
@Parcelize
class DirectoryMediaContent(
        @Embedded
        override var context: DirectoryMediaContext,

        @Relation(
                entityColumn = "context_id",
                parentColumn = "id",
        )
        override var items: List<DirectoryMedia>,

        ) : ContextualItemsHolder<DirectoryMediaContext, DirectoryMedia>(
        context = context,
        items = items,
), Parcelable {

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}

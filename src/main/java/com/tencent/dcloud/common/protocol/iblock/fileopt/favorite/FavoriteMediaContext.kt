/*
 * Stores one favorite-media context per organization in Room; its generated id is the key
 * FavoriteMediaContent joins media rows on.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.favorite

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import kotlinx.android.parcel.Parcelize

import app.data.ListPage

/**
 * With the unique index, a second row with the same organization_id conflicts on insert.
 */
@Entity(
    tableName = "favorite_media_context",
    indices = [Index("organization_id", unique = true)],
)
@Keep
@Parcelize
data class FavoriteMediaContext(
    @PrimaryKey(autoGenerate = true) override var id: Long = 0L,
    @ColumnInfo(name = "organization_id") var organizationId: Long
) : ListPage(id), Parcelable {
    companion object {
        /**
         * id stays 0, so Room assigns a fresh one on insert.
         */
        fun newFavoriteContext(organizationId: Long): FavoriteMediaContext {
            return FavoriteMediaContext(organizationId = organizationId)
        }
    }
}

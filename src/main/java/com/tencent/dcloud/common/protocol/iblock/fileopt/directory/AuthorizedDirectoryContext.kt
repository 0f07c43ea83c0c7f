/*
 * Holds the paging state for one listing of authorized directories, keyed by organization and
 * direction, as a Room table row that can also travel in a Parcel. The paging fields override
 * ListPage's properties and are passed to the ListPage constructor, so generic paging code can
 * read and update them. The unique index on organization_id and authorized_direction allows at
 * most one stored state per organization and direction. New states come from the companion
 * factory; equals and hashCode compare every constructor property.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import app.data.ListPage

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

import kotlinx.android.parcel.Parcelize

/**
 * 授权目录上下文
 *
 * @property id 唯一标识
 * @property organizationId 组织 ID
 * @property authorizedDirection 授权方向
 */
@Keep
@Parcelize
@Entity(
        tableName = "authorized_directory_context",
        indices = [
            Index(
                    value = ["organization_id", "authorized_direction"],
                    unique = true,
            )
        ],
)
/**
 * With autoGenerate, an id of 0 lets Room assign the key on insert; every other column name is
 * fixed by the ColumnInfo annotations.
 */
data class AuthorizedDirectoryContext(

        @PrimaryKey(autoGenerate = true)
        override var id: Long = 0L,

        @ColumnInfo(name = "organization_id")
        var organizationId: Long,

        @ColumnInfo(name = "authorized_direction")
        var authorizedDirection: AuthorizedDirection,

        @ColumnInfo(name = "total_num")
        override var totalNum: Int? = null,
        @ColumnInfo(name = "next_page")
        override var nextPage: Int = 1,
        @ColumnInfo(name = "order_type")
        override var orderType: OrderType = OrderType.NAME,
        @ColumnInfo(name = "order_direction")
        override var orderDirection: OrderDirection = OrderDirection.ASC,
        @ColumnInfo(name = "marker")
        override var marker: String? = null,
        @ColumnInfo(name = "truncated")
        override var truncated: Boolean = true,
        @ColumnInfo(name = "e_tag")
        override var eTag: String? = null,

        ) : ListPage(
        id = id,
        totalNum = totalNum,
        nextPage = nextPage,
        marker = marker,
        truncated = truncated,
        orderType = orderType,
        orderDirection = orderDirection,
        eTag = eTag,
), Parcelable {

    /**
     * The factory sets totalNum to -1 rather than the constructor default of null, so a fresh
     * context differs from one built directly.
     */
    companion object {

        /**
         * 创建新的授权目录上下文
         *
         * @param organizationId 组织 ID
         * @param authorizedDirection 授权目录方向
         */
        fun newAuthorizedDirectoryContext(
                organizationId: Long,
                authorizedDirection: AuthorizedDirection,
        ): AuthorizedDirectoryContext = AuthorizedDirectoryContext(
                organizationId = organizationId,
                authorizedDirection = authorizedDirection,
                totalNum = -1,
                nextPage = 1,
                truncated = true,
        )

    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthorizedDirectoryContext) return false

        if (id != other.id) return false
        if (organizationId != other.organizationId) return false
        if (authorizedDirection != other.authorizedDirection) return false
        if (totalNum != other.totalNum) return false
        if (nextPage != other.nextPage) return false
        if (orderType != other.orderType) return false
        if (orderDirection != other.orderDirection) return false
        if (marker != other.marker) return false
        if (truncated != other.truncated) return false
        if (eTag != other.eTag) return false

        return true
    }

    /**
     * Uses the same fields as equals, each folded in with multiplier 31, so equal contexts always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + organizationId.hashCode()
        result = 31 * result + authorizedDirection.hashCode()
        // A null totalNum or marker contributes 0, and truncated contributes 1 or 0.
        result = 31 * result + (totalNum?.hashCode() ?: 0)
        result = 31 * result + nextPage
        result = 31 * result + orderType.hashCode()
        result = 31 * result + orderDirection.hashCode()
        result = 31 * result + (marker?.hashCode() ?: 0)
        result = 31 * result + (if (truncated) 1 else 0)
        result = 31 * result + (eTag?.hashCode() ?: 0)
        return result
    }

}

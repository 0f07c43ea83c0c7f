/*
 * Stores the paging state of one member search as a Room row: organization, team, keyword, next
 * page, page size and the truncated flag passed to ListStatus. The unique index on signature keeps
 * one row per distinct set of search conditions. SearchUserContent embeds this row and loads its
 * SearchUser items through their context_id column. The companion builds a fresh context from an
 * InitUserSearch and derives that signature.
 */
package com.tencent.dcloud.common.protocol.iblock.search.user

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.ListStatus
import com.tencent.cloud.smh.user.model.InitUserSearch
import kotlinx.android.parcel.Parcelize

/**
 * 搜索成员状态
 */
@Keep
@Parcelize
@Entity(
    tableName = "search_user_context",
    indices = [
        Index("signature", unique = true),
    ]
)
/**
 * An id of 0 with autoGenerate lets Room assign the key on insert, and a new context starts at
 * page 1 with 20 rows per page.
 */
data class SearchUserContext(
    /**
     * 唯一 id
     */
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,

    /**
     * 组织 id
     */
    @ColumnInfo(name = "organization_id")
    val organizationId: Long,

    /**
     * 团队空间 id
     */
    @ColumnInfo(name = "team_id")
    val teamId: Long,

    /**
     * 查询关键词
     */
    @ColumnInfo(name = "keyword")
    val keyword: String?,

    /**
     * 下一次搜索的页面
     */
    @ColumnInfo(name = "next_page")
    var nextPage: Int = 1,

    @ColumnInfo(name = "page_size")
    var pageSize: Int = 20,

    /**
     * 搜索条件签名
     */
    @ColumnInfo(name = "signature")
    var signature: String,

    @ColumnInfo(name = "truncated")
    override var truncated: Boolean = true,

    ) : ListStatus(truncated = truncated), Parcelable {
    /**
     * The signature joins organization id, team id and the InitUserSearch's own signature with
     * slashes, so the same query in two teams gets two keys; for example 5, 7 and "abc" give
     * "5/7/abc".
     */
    companion object {
        /**
         * 通过破碎的搜索条件构造 <Context>
         *
         * @param organizationId 组织 id
         * @param teamId 团队空间 id
         * @param initUserSearch 搜索条件
         */
        fun newBrokenSearchContext(
            organizationId: Long,
            teamId: Long,
            initUserSearch: InitUserSearch
        ): SearchUserContext {
            // Only the keyword is copied out of initUserSearch, so its other conditions survive
            // only inside the signature.
            return SearchUserContext(
                organizationId = organizationId,
                teamId = teamId,
                keyword = initUserSearch.keyword,
                signature = signature(
                    organizationId,
                    teamId,
                    initUserSearch,
                )
            )
        }

        /**
         * 生成搜索条件签名
         */
        fun signature(organizationId: Long, teamId: Long, initUserSearch: InitUserSearch) = "$organizationId/$teamId/${initUserSearch.signature()}"
    }
}

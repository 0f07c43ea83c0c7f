/*
 * Stores the state of one team search for an organization in search_team_context, keyed by a
 * unique signature. It also keeps the server's search id and paging marker so that the next page
 * can be requested.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.ListStatus
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.TeamSearchContent
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@Entity(
    tableName = "search_team_context",
    indices = [
        Index(
            value = ["signature"],
            unique = true
        )
    ]
)
/**
 * The unique index on signature allows only one row per organization and search. Inserting a
 * second context with the same signature therefore conflicts with the existing row.
 */
data class SearchTeamContext(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "organization_id")
    val organizationId: Long,
    @ColumnInfo(name = "ancestorId")
    val ancestorId: Long?,
    @ColumnInfo(name = "signature")
    val signature: String,
    @ColumnInfo(name = "search_id")
    var searchId: String? = null,
    @ColumnInfo(name = "keyword")
    var keyword: String?,
    @ColumnInfo(name = "next_marker")
    var nextMarker: Long? = null,
    @ColumnInfo(name = "truncated")
    override var truncated: Boolean = true
) : ListStatus(truncated), Parcelable {

    /**
     * Copies the server's paging state onto this context. Truncated takes the value of hasMore, so
     * it stays true while more pages are left.
     */
    fun composeSearchContent(teamSearchContent: TeamSearchContent) {
        this.searchId = teamSearchContent.searchId
        this.nextMarker = teamSearchContent.nextMarker
        this.truncated = teamSearchContent.hasMore
    }

    companion object {

        /**
         * Prefixes the request's own signature with the organization id, so that organization 7
         * gives "7/" followed by initTeamSearch.signature(); the same search in two organizations
         * gets two different keys.
         */
        fun signature(organizationId: Long, initTeamSearch: InitTeamSearch): String {
            return "$organizationId/${initTeamSearch.signature()}"
        }

        /**
         * Builds a context that has not been fetched yet. Its id of 0 lets Room assign one on
         * insert, searchId and nextMarker are null, and truncated keeps its default of true.
         */
        fun newBrokenSearchContext(
            organizationId: Long,
            initTeamSearch: InitTeamSearch
        ): SearchTeamContext {
            return SearchTeamContext(
                organizationId = organizationId,
                ancestorId = initTeamSearch.ancestorId,
                signature = signature(organizationId, initTeamSearch),
                keyword = initTeamSearch.keyword
            )
        }
    }
}

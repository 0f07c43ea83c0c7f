/*
 * Persists the state of one paged media search as a Room row in search_media_context, so the
 * search can be resumed later. Each row is keyed uniquely by a signature built from the space id
 * and the request's own signature. The companion factories build a fresh context from an
 * InitSearchMedia or InitAllSearchMedia request, with no search id and no marker yet. Each
 * returned page is then folded in through composeSearchPartContent, which advances the cursor on
 * the same instance. The class is also Parcelable, so it can be passed between Android components.
 */
package com.tencent.dcloud.common.protocol.iblock.search.media

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.ListStatus
import com.tencent.cloud.smh.api.model.InitSearchMedia
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchPartContent
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType
import kotlinx.android.parcel.Parcelize

/**
 * The unique index on signature allows at most one stored context per space and request
 * combination.
 */
@Keep
@Entity(
    tableName = "search_media_context",
    indices = [Index(value = ["signature"], unique = true)]
)
/**
 * An id of 0 is treated by Room as unset, so autoGenerate assigns the key on insert. The truncated
 * value is also handed to the ListStatus constructor.
 */
@Parcelize
data class SearchMediaContext(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "library_id")
    val libraryId: String,
    @ColumnInfo(name = "space_id")
    val spaceId: String = "",

    // extra
    @ColumnInfo(name = "scope")
    val scope: String?,
    @ColumnInfo(name = "types")
    val types: List<SearchType>,
    // context
    @ColumnInfo(name = "signature")
    val signature: String,

    @ColumnInfo(name = "search_id")
    var searchId: String?,

    @ColumnInfo(name = "keyword")
    var keyword: String?,

    @ColumnInfo(name = "next_marker")
    var nextMarker: Long? = null,
    @ColumnInfo(name = "truncated")
    override var truncated: Boolean = true,

    @ColumnInfo(name = "create_time")
    val createTime: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "min_size")
    val minFileSize: Long? = null,
    @ColumnInfo(name = "max_size")
    val maxFileSize: Long? = null,
    @ColumnInfo(name = "time_start")
    val modificationTimeStart: String? = null,
    @ColumnInfo(name = "time_end")
    val modificationTimeEnd: String? = null,
    @ColumnInfo(name = "creators")
    val creators: List<SearchCreator>? = null,

    @ColumnInfo(name = "ext_name")
    val extName: List<String>? = null,
    @ColumnInfo(name = "tags")
    val tags: List<SearchTag>? = null,

    @ColumnInfo(name = "searchBy")
    val searchBy: String? = null,
    @ColumnInfo(name = "accurate")
    val accurate: Boolean? = null
) : ListStatus(truncated), Parcelable {

    // Mutates this instance in place, so the caller must save it again to persist the new cursor.
    fun composeSearchPartContent(searchPartContent: SearchPartContent) {
        searchId = searchPartContent.searchId
        // Both searchId and nextMarker are overwritten unconditionally, even when the page carries
        // null.
        nextMarker = searchPartContent.nextMarker
        // A null hasMore keeps the previous value. For example, true stays true, while hasMore =
        // false turns it to false.
        truncated = searchPartContent.hasMore ?: truncated
    }

    companion object {

        // init search
        fun signature(spaceId: String, initSearch: InitSearchMedia): String {
            // For example, spaceId "s1" and a request signature "abc" yield "s1/abc". The same
            // request in the same space therefore maps to the same row.
            return "$spaceId/${initSearch.signature()}"
        }

        /**
         * The new context has searchId and nextMarker null and truncated true, so it reports more
         * pages pending. searchBy and accurate stay null.
         */
        fun newBrokenSearchContext(
            libraryId: String,
            spaceId: String,
            initSearch: InitSearchMedia
        ): SearchMediaContext {
            return SearchMediaContext(
                libraryId = libraryId,
                spaceId = spaceId,

                scope = initSearch.scope,
                types = initSearch.type,

                signature = signature(spaceId, initSearch),
                searchId = null,
                keyword = initSearch.keyword,

                minFileSize = initSearch.minFileSize,
                maxFileSize = initSearch.maxFileSize,
                modificationTimeStart = initSearch.modificationTimeStart,
                modificationTimeEnd = initSearch.modificationTimeEnd,
                creators = initSearch.creators,
                extName = initSearch.extname,
                tags = initSearch.tags,
            )
        }

        // broken all search
        fun signatureAll(spaceId: String, initSearch: InitAllSearchMedia): String {
            return "$spaceId/${initSearch.signature()}"
        }

        /**
         * This differs from newBrokenSearchContext only in its signature source and in also
         * copying searchBy and accurate.
         */
        fun newBrokenAllSearchContext(
            libraryId: String,
            spaceId: String,
            initSearch: InitAllSearchMedia
        ): SearchMediaContext {
            // searchBy is stored as the enum constant's name, or null when the request has none.
            return SearchMediaContext(
                libraryId = libraryId,
                spaceId = spaceId,

                scope = initSearch.scope,
                types = initSearch.type,
                signature = signatureAll(spaceId, initSearch),
                searchId = null,
                keyword = initSearch.keyword,

                minFileSize = initSearch.minFileSize,
                maxFileSize = initSearch.maxFileSize,
                modificationTimeStart = initSearch.modificationTimeStart,
                modificationTimeEnd = initSearch.modificationTimeEnd,
                creators = initSearch.creators,
                extName = initSearch.extname,
                tags = initSearch.tags,
                searchBy = initSearch.searchBy?.name,
                accurate = initSearch.accurate
            )
        }
    }

}

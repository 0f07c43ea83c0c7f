/*
 * Models one search hit both as a Room row in table search_media and as a Parcelable for passing
 * between Android components. Rows are unique on the pair of context_id and path. Two companion
 * factories build a row from a server result: one from a drive SearchItem and one from a
 * DirectorySearchItem. Each factory decodes the server's HTML highlight fragments to plain text,
 * then computes keyword ranges over the raw file name and over that decoded text. The id, stickTop
 * and contextId are forwarded to the ItemAnchor superclass.
 */
package com.tencent.dcloud.common.protocol.iblock.search.media

import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.Html
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.ItemAnchor
import app.files2.getDelimiterRanges
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchItem
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.DirectorySearchItem
import com.tencent.dcloud.common.protocol.bean.Range
import kotlinx.android.parcel.Parcelize

@Keep
@Entity(tableName = "search_media", indices = [Index(value = ["context_id", "path"], unique = true)])
@Parcelize
data class SearchMedia constructor(
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0L,
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "user_id")
    val userId: String? = null,
    @ColumnInfo(name = "type")
    val type: MediaType?,
    @ColumnInfo(name = "file_type")
    val fileType: FileType? = null,
    @ColumnInfo(name = "creation_time")
    val creationTime: String,
    @ColumnInfo(name = "modification_time")
    val modificationTime: String,
    @ColumnInfo(name = "content_type")
    val contentType: String? = null,
    @ColumnInfo(name = "size")
    val size: Long? = null,
    @ColumnInfo(name = "e_tag")
    val eTag: String? = null,
    @ColumnInfo(name = "crc64")
    val crc64: String? = null,
    @ColumnInfo(name = "inode")
    val inode: String? = null,
    @ColumnInfo(name = "path")
    val path: String,
    @ColumnInfo(name = "meta_data")
    val metadata: Map<String, String>? = null,
    @ColumnInfo(name = "high_light")
    val highLight: List<Range>,
    @ColumnInfo(name = "authority")
    val authority: MediaAuthority? = null,
    @ColumnInfo(name = "authority_btn")
    val authorityBtn: MediaAuthorityButton? = null,
    @ColumnInfo(name = "local_sync")
    val localSync: LocalSync? = null,
    @ColumnInfo(name = "preview_by_doc")
    val previewByDoc: Boolean? = null,
    @ColumnInfo(name = "preview_by_ci")
    val previewByCI: Boolean? = null,
    @ColumnInfo(name = "favorite_id")
    var favoriteId: Long? = null,
    @ColumnInfo(name = "intermediate_data")
    var intermediateData: String? = null,
    @Ignore
    @ColumnInfo(name = "uri")
    var uri: Uri? = null,
    @Ignore
    @ColumnInfo(name = "thumb_url")
    var thumbUrl: String? = null,
    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,
    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L,

    //病毒检测状态
    @ColumnInfo(name = "virus_audit_status")
    var virusAuditStatus: Int? = null,

    //敏感词审核状态
    @ColumnInfo(name = "sensitiveWordAuditStatus")
    var sensitiveWordAuditStatus: Int? = null,

    @ColumnInfo(name = "canApply")
    var canApply: Boolean = false,

    @ColumnInfo(name = "hasApplied")
    var hasApplied: Boolean = false,

    @ColumnInfo(name = "currentRoleIds")
    var currentRoleIds: List<Int>? = null,

    @ColumnInfo(name = "content_high_light")
    var contentHighLight: List<Range>? = null,

    @ColumnInfo(name = "file_content")
    var fileContent: String? = null,

    @ColumnInfo(name = "space_org_id")
    var spaceOrgId: Long? = null,   //所属组织id

    @ColumnInfo(name = "spaceTag")
    var spaceTag: String? = null,

    @ColumnInfo(name = "user")
    var user: DirectoryContentUser? = null,

    @ColumnInfo(name = "group")
    var group: DirectoryContentGroup? = null,

    @ColumnInfo(name = "team")
    var team: DirectoryContentTeam? = null,

    //是否被授权访问
    @ColumnInfo(name = "isAuthorized")
    var isAuthorized: Boolean? = null,

): ItemAnchor(id = id, stickTop = stickTop, contextId = contextId), Parcelable {

    // Takes exactly the columns up to contextId and passes null for the two ignored fields. Room
    // cannot build the object with the primary constructor, because that one includes the @Ignore
    // parameters. Columns after contextId keep their defaults here until they are assigned.
    constructor(
        id: Long,
        spaceId: String,
        name: String,
        userId: String?,
        type: MediaType?,
        fileType: FileType?,
        creationTime: String,
        modificationTime: String,
        contentType: String?,
        size: Long?,
        eTag: String?,
        crc64: String?,
        inode: String?,
        path: String,
        metadata: Map<String, String>?,
        highLight: List<Range>,
        authority: MediaAuthority?,
        authorityBtn: MediaAuthorityButton?,
        localSync: LocalSync?,
        previewByDoc: Boolean?,
        previewByCI: Boolean?,
        favoriteId: Long?,
        intermediateData: String?,
        stickTop: Boolean,
        contextId: Long
    ) : this(id = id, spaceId = spaceId, name = name, userId = userId, type = type, fileType = fileType,
        creationTime = creationTime, modificationTime = modificationTime, contentType = contentType, size = size,
        eTag = eTag, crc64 = crc64, inode = inode, path = path, metadata = metadata, highLight = highLight,
        authority = authority, authorityBtn = authorityBtn, localSync = localSync, previewByDoc = previewByDoc,
        previewByCI = previewByCI, favoriteId = favoriteId, intermediateData = intermediateData, uri = null,
        thumbUrl = null, stickTop = stickTop, contextId = contextId)

    // Both factories leave id at 0 and contextId at 0, so the caller must set contextId before the
    // unique index means anything.
    companion object {

        // Builds a row from a drive search hit. The highlighted name fragments are joined with no
        // separator and decoded, and highLight is computed on the raw name. A null creation or
        // modification time becomes an empty string, and the path array is joined with "/", so
        // ["docs","a.txt"] gives "docs/a.txt". userOrgId is parsed with toLongOrNull, so a
        // non-numeric value gives a null spaceOrgId rather than throwing.
        fun fromSearchItem(spaceId: String, searchItem: SearchItem, keyword: String?): SearchMedia {
            // 从drive 返回的HTML文本中提取有高亮部分的文件名
            val parsedFileName = searchItem.highlight
                ?.name
                ?.joinToString("")
                ?.let {
                    // FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the
                    // single-argument fromHtml, which the platform deprecated later. Both branches
                    // return the plain text with the tags removed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else {
                        Html.fromHtml(it).toString()
                    }
                }
            // inode is copied here but not in the directory factory. stickTop stays false.
            return SearchMedia(
                spaceId = spaceId,
                name = searchItem.name,
                userId = searchItem.userId,
                type = searchItem.type,
                fileType = searchItem.fileType,
                creationTime = searchItem.creationTime ?: "",
                modificationTime = searchItem.modificationTime ?: "",
                contentType = searchItem.contentType,
                size = searchItem.size?.toLong(),
                eTag = searchItem.eTag,
                crc64 = searchItem.crc64,
                inode = searchItem.inode,
                path = searchItem.path.joinToString("/"), //将array拼成string
                metadata = searchItem.metaData,
                highLight = searchItem.name.getDelimiterRanges(keyword).map { delimiterRange ->
                    Range(left = delimiterRange.first, right = delimiterRange.second)
                }.toList(),
                authority = searchItem.authorityList,
                authorityBtn = searchItem.authorityButtonList,
                localSync = searchItem.localSync,
                previewByDoc = searchItem.previewByDoc,
                previewByCI = searchItem.previewByCI,

                spaceOrgId = searchItem.userOrgId?.toLongOrNull(),
                contentHighLight = parsedFileName?.let {
                    // Ranges are taken on the decoded text, not the HTML, so the offsets point
                    // into the plain string. With no highlight at all the result is an empty list,
                    // never null.
                    it.getDelimiterRanges(keyword)
                        .map { delimiterRange->
                            Range(left = delimiterRange.first, right = delimiterRange.second)
                        }.toList()
                } ?:emptyList()
            ).apply {
                // favoriteId is set only when isFavorite is exactly true, and it is derived, not
                // taken from the server. It is the hash of spaceId followed by inode, so spaceId
                // "s1" with inode "42" hashes "s142". A null inode is appended as the text "null".
                // Any other isFavorite value leaves favoriteId null.
                this.favoriteId = if(searchItem.isFavorite == true) (spaceId + searchItem.inode).hashCode().toLong() else null
            }
        }

        /**
         * get SearchMedia from DirectorySearchItem
         */
        fun fromSearchItem(spaceId: String, searchItem: DirectorySearchItem, keyword: String?): SearchMedia {
            // 从返回的HTML文本中提取有高亮部分的文件内容
            val parsedContent = searchItem.highlight
                ?.fileContent
                ?.joinToString("")
                ?.let {
                    // Unlike the drive factory, this one decodes fileContent fragments rather than
                    // name fragments. The decoded text is also stored as fileContent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The version check is the same as in the drive factory: legacy mode on
                        // API 24 and above, the one-argument call below.
                        Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else {
                        Html.fromHtml(it).toString()
                    }
                }
            // This factory differs from the drive one in several fields. It never sets inode or
            // favoriteId. A null path array falls back to the bare name, so "a.txt" is stored as
            // the path. size and userOrgId are taken without conversion. spaceTag, user, group and
            // team are copied only here.
            return SearchMedia(
                spaceId = spaceId,
                name = searchItem.name,
                userId = searchItem.userId,
                type = searchItem.type,
                fileType = searchItem.fileType,
                creationTime = searchItem.creationTime ?: "",
                modificationTime = searchItem.modificationTime ?: "",
                contentType = searchItem.contentType,
                size = searchItem.size,
                eTag = searchItem.eTag,
                crc64 = searchItem.crc64,
                path = searchItem.path?.joinToString("/") ?: searchItem.name, //将array拼成string
                metadata = searchItem.metaData,
                highLight = searchItem.name.getDelimiterRanges(keyword).map { delimiterRange ->
                    Range(left = delimiterRange.first, right = delimiterRange.second)
                }.toList(),
                authority = searchItem.authorityList,
                authorityBtn = searchItem.authorityButtonList,
                localSync = searchItem.localSync,
                previewByDoc = searchItem.previewByDoc,
                previewByCI = searchItem.previewByCI,
                fileContent = parsedContent,
                spaceOrgId = searchItem.userOrgId,
                contentHighLight = parsedContent?.let {
                    // The offsets index into fileContent, because both come from the same
                    // parsedContent string.
                    it.getDelimiterRanges(keyword)
                        .map { delimiterRange->
                            Range(left = delimiterRange.first, right = delimiterRange.second)
                        }.toList()
                } ?:emptyList(),

                spaceTag = searchItem.spaceTag,
                user = searchItem.user,
                group = searchItem.group,
                team = searchItem.team

            )
        }
    }

    // Returning 0 tells the Parcelable framework that the parcel carries no file descriptors.
    override fun describeContents(): Int {
      return 0
    }
}

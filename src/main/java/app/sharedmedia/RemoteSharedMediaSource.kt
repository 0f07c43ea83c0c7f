/*
 * Fetches one page of shared entries for a user from the remote user collection and turns it into
 * SharedMediaContent. The result holds a SharedMediaContext with the page's paging state, plus
 * each remote entry copied field by field into a SharedMedia.
 */
package app.sharedmedia

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import app.listing.DataFetcher

class RemoteSharedMediaSource(
    private val userId: Long,
    private val mUserCollection: SMHUserCollection,
) : DataFetcher<SharedMediaContext, SharedMedia, SharedMediaContent> {

    override suspend fun fetch(
        offset: String?,
        limit: Int,
        orderBy: OrderType,
        desc: OrderDirection,
        groupName: String?,
    ): SharedMediaContent {
        // Paging uses a marker: offset goes to the call as the list marker, not as a numeric
        // position. The response's nextMarker is stored in the returned context so a later request
        // can continue from it.
        val content = mUserCollection.listSharedDirectoryWithMarker(
            userId,
            offset,
            limit,
            orderBy,
            desc,
            groupName
        )
        val originContent = content.contents
        // The constructor arguments are positional. The eighth is true only when the page came
        // back with at least limit entries. For example, limit 50 with 50 entries gives true, and
        // 32 entries gives false.
        val context = SharedMediaContext(
            0,
            userId,
            content.totalNum,
            0,
            orderBy,
            desc,
            content.nextMarker,
            originContent.size >= limit,
            content.eTag
        )

        // Server order is kept. The numeric id becomes the string shareId, and filePath segments
        // are joined with "/", so [docs, a.pdf] becomes docs/a.pdf, while a null path stays null.
        val items = originContent.map { mod ->
            SharedMedia(
                shareId = mod.id.toString(),
                name = mod.name,
                expireTime = mod.expireTime,
                creationTime = mod.creationTime,
                type = mod.type,
                fileType = mod.fileType,
                previewByDoc = mod.previewByDoc,
                previewByCI = mod.previewByCI,
                previewAsIcon = mod.previewAsIcon,
                previewCount = mod.previewCount,
                previewCountUsed = mod.previewCountUsed,
                downloadCount = mod.downloadCount,
                downloadCountUsed = mod.downloadCountUsed,
                shareTraffic = mod.shareTraffic,
                extractionCode = mod.extractionCode,
                canDownload = mod.canDownload,
                canModify = mod.canModify,
                canPreview = mod.canPreview,
                canSaveToNetDisc = mod.canSaveToNetDisc,
                disabled = mod.disabled,
                authorityList = mod.authorityList,
                authorityBtnList = mod.authorityButtonList,
                isPermanent = mod.isPermanent,
                code = mod.code,
                spaceId = mod.spaceId,
                historyId = mod.historyId,
                filePath = mod.filePath?.joinToString("/")
            )
        }

        return SharedMediaContent(context, items)
    }
}

/*
 * Fetches one page of a file's version history from the SMH user collection and turns it into the
 * listing layer's content type. The constructor fixes the organization, space, path and optional
 * start time. Each fetch call adds the marker, page size, order and filter. It then wraps the
 * reply in a context, which carries the next marker and a truncated flag, plus the converted
 * items.
 */
package app.history.media

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Organization
import app.listing.DataFetcher
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext

class HistoryMediaFetcher(
    val organization: Organization,
    val spaceId: String,
    val path: String,
    val startTime: Long?,
    val userCollection: SMHUserCollection,
) : DataFetcher<HistoryMediaContext, HistoryMedia, HistoryMediaContent> {

    override suspend fun fetch(
        marker: String?,
        pageSize: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        filter: String?
    ): HistoryMediaContent {
        // Every argument is forwarded unchanged; startTime and filter may be null, and a null
        // marker is passed through as null.
        val r = userCollection.getFileHistoriesWithMarker(
            organization,
            spaceId,
            path,
            marker,
            pageSize,
            orderType,
            orderDirection,
            startTime,
            filter
        )
        // totalNum stays null when the reply has none. A page counts as truncated when it comes
        // back full, so with pageSize 50, 50 items mark more to come and 30 mark the end.
        val context = HistoryMediaContext(
            spaceId = spaceId,
            smhKey = path,
            totalNum = r.totalNum?.toInt(),
            orderType = orderType,
            orderDirection = orderDirection,
            marker = r.nextMarker,
            truncated = r.contents.size >= pageSize,
            eTag = r.eTag
        )
        // Items keep the server's order, and the list is made mutable for the content object.
        return HistoryMediaContent(
            context,
            r.contents.map {
                // The record's id is also its history id; other fields are copied one to one.
                HistoryMedia(
                    id = it.id,
                    name = it.name,
                    size = it.size,
                    crc64 = it.crc64,
                    creationTime = it.creationTime,
                    authority = it.authorityList,
                    authorityBtn = it.authorityButtonList,
                    createdBy = it.createdBy,
                    creationWay = it.creationWay,
                    createdUserId = it.createdUserId,
                    createdUserNickname = it.createdUserNickname,
                    createdUserAvatar = it.createdUserAvatar,
                    version = it.version,
                    isLatestVersion = it.isLatestVersion,
                    historyId = it.id,
                )
            }.toMutableList()
        )
    }

}

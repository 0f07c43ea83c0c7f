/*
 * Pages through a space's activity feed, one page per fetchFeed call, using the user collection
 * client. The paging marker and hasMore are kept between calls, so each call carries on where the
 * last one stopped. Every page asks for the same thirty-day window, which ends at the time the
 * loader was created. Items from other organizations are also registered as cooperation spaces
 * under the current organization before the page is returned.
 */
package app.feed

import android.util.Log
import app.collection.CollectionManager
import app.log.Logger2
import app.service.findBlock
import app.share3.SpaceType
import app.util3.AppUtils
import com.tencent.cloud.smh.user.model.DynamicContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

class SpaceDynamicLoader(val spaceID: String, val ownerId: Long) {
    @Volatile private var nextMarker: String? = null
    /**
     * Set when the loader is created and never updated, so every page of one loader asks for the
     * same time window.
     */
    private var lastLoadTime = System.currentTimeMillis()
    var hasMore = true

    /**
     * Returns (first, more, items): first is true only when this call went out without a marker,
     * more is the new hasMore, and items is the page content or an empty list when the server
     * sends none.
     */
    suspend fun fetchFeed(): Triple<Boolean, Boolean, List<DynamicContent>>{
        try {
            val currentOrgId = findBlock(IBOrganization::class.java).currentOrganization?.id
            // With no current organization nothing is requested, and hasMore and the marker keep
            // their values.
            if (currentOrgId == null) return Triple(false,false,emptyList())

            //最近一个月的
            val result = if (nextMarker != null) {
                val client = CollectionManager.instance.createUserCollection()
                // 24 * 3600L * 30 * 1000 is 2,592,000,000 ms, which is thirty days. The L keeps
                // the product a Long, since it is larger than the Int limit of 2,147,483,647.
                val startTime =
                    AppUtils.formatUtc(
                        Date(lastLoadTime - 24 * 3600L * 30 * 1000),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                val endTime =
                    AppUtils.formatUtc(Date(lastLoadTime), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                client.listDynamic(
                    currentOrgId,
                    spaceID,
                    ownerId,
                    startTime = startTime,
                    endTime = endTime,
                    nextMarker = nextMarker,
                )
            } else {
                val client = CollectionManager.instance.createUserCollection()
                val startTime =
                    AppUtils.formatUtc(
                        Date(lastLoadTime - 24 * 3600L * 30 * 1000),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                val endTime =
                    AppUtils.formatUtc(Date(lastLoadTime), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                client.listDynamic(
                    currentOrgId,
                    spaceID,
                    ownerId,
                    startTime = startTime,
                    endTime = endTime,
                )
            }
            // This is read before the marker is overwritten, so it records whether this call was
            // the first page request.
            val isEnd = nextMarker == null
            // If the server returns a null marker, the next call starts again from the first page.
            nextMarker = result.newNextMarker
            hasMore = result.hasMore

            Logger2.debugTagged(
                "GetFeedData",
                "result: searchAfter:$nextMarker  size:${result.contents?.size} hasMore:$hasMore"
            )
            Logger2.debugTagged(
                "GetFeedData",
                "result: ids:${result.contents?.map { it.id.toString() }?.toList()}"
            )

            // Only items whose orgId differs from the current one and that carry a spaceId become
            // SpaceExt entries, and the !! relies on that filter. An empty filtered list still
            // reaches addSpaceExt.
            result.contents?.filter { it.orgId != currentOrgId && it.spaceId != null }
                ?.map {
                    //添加协作空间
                    SpaceExt(
                        0L,
                        spaceId = it.spaceId!!,
                        org = currentOrgId,
                        spaceType = SpaceType.COOPERATION.ordinal,
                        spaceOrgId = it.orgId,
                    )
                }
                ?.let { findBlock(IBFileOpt.ISpace::class.java).addSpaceExt(it) }

            return Triple(isEnd,hasMore,result.contents ?: arrayListOf())
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops, instead of being logged as a failed
            // load.
            if (e is CancellationException) throw e
            Logger2.errorTagged("GetFeedData", Log.getStackTraceString(e))
            // On any other failure paging stops and an empty page is returned, while the marker
            // keeps its last value.
            hasMore = false
            return Triple(false,false,mutableListOf())
        }
    }


}

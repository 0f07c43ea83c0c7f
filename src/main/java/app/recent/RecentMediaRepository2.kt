/*
 * Supplies recent media from a local and a remote loader through ListRepository and adds a step to
 * the observed stream. Each non-null content is scanned for visible, icon-previewed items that
 * have no thumbnail URL. For each such item, a background job looks up the item's space
 * collection, requests a list-sized thumbnail URL and writes it to the user database. The content
 * is then passed on unchanged, without waiting for those jobs.
 */
package app.recent

import android.text.TextUtils
import app.directorymedia.MediaLoader
import app.files2.joinPath
import app.db.session.FileDbHolder
import app.collection.CollectionManager
import app.listing.ListRepository
import app.listing.LocalSource
import app.service.AsyncExecutors
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.model.Purpose
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

class RecentMediaRepository2(
    mRecentMediaLocalSource: MediaLoader,
    mRecentMediaRemoteSource: RecentMediaLoader
) : ListRepository<RecentMediaContext, RecentMedia, RecentMediaContent>(
    mRecentMediaLocalSource as LocalSource<RecentMediaContext, RecentMedia, RecentMediaContent>,
    mRecentMediaRemoteSource
) {

    override fun observeItems(): Flow<RecentMediaContent> {
        return super.observeItems().filterNotNull().collectThumbnailNilItem()
    }

    // Before passing content on, fetches missing thumbnails of icon-previewed items in the background
    private fun Flow<RecentMediaContent>.collectThumbnailNilItem() = object : Flow<RecentMediaContent> {
        override suspend fun collect(collector: FlowCollector<RecentMediaContent>) =
            this@collectThumbnailNilItem.collect {
                // A fresh collector with no state is built for each value. It runs the scan and
                // then forwards the value to the downstream collector.
                object : FlowCollector<RecentMediaContent> {
                    override suspend fun emit(value: RecentMediaContent) {
                        // previewAsIcon is nullable, so null counts as false. An item that arrives
                        // again and still has no thumbUrl starts another lookup.
                        value.items.forEach { recentMedia ->
                            if (recentMedia.previewAsIcon == true
                                && recentMedia.visible
                                && TextUtils.isEmpty(recentMedia.thumbUrl)
                            ) {
                                // The jobs belong to AsyncExecutors.scope, not the collector's
                                // scope, so cancelling the collection does not cancel them.
                                AsyncExecutors.scope.launch(Dispatchers.IO) {
                                    try {
                                        // Any failure for one item, including a failed lookup or a
                                        // missing database below, is only printed. It does not
                                        // stop the other items or the emission.
                                        val smhspace = CollectionManager.instance.getCollection(recentMedia.spaceId, recentMedia.spaceOrgId).data
                                        val path = joinPath(recentMedia.path, recentMedia.name)
                                        val thumbnailUrl = smhspace.getThumbnailAccessUrl(path, width = 100,purpose = Purpose.LIST)
                                        // A null or empty URL leaves the stored row as it is.
                                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                                            FileDbHolder.userDb!!.recentMediaDao().updateThumbUrl(recentMedia.spaceId, recentMedia.smhkey, thumbnailUrl)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // This is emitted right after the launches, so downstream first sees these
                        // items with their thumbUrl still empty.
                        collector.emit(value)
                    }
                }.emit(it)
            }
    }
}

/*
 * Maps each shared media content emitted by the source into a list of view rows. For each
 * emission, the collector reports the item count and asks the view model to fetch extra directory
 * info. It then emits one row per item, with that item's virus and sensitive status looked up in
 * the view model's audit map by space id and file path.
 */
package sharing

import app.base.ShareMediaViewData
import app.service.BeaconReporter
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分享列表flow
 * <p>
 * 转成列表数据
 *
 */
class SharedMediaItemFlow(private val source: Flow<SharedMediaContent>, private val repository: SharingViewModel) :
    Flow<List<ShareMediaViewData>> {

    override suspend fun collect(collector: FlowCollector<List<ShareMediaViewData>>) {
        source.collect(
            SharedMediaItemCollector(
                collector, repository
            )
        )
    }

    class SharedMediaItemCollector(
        private val collector: FlowCollector<List<ShareMediaViewData>>, private val viewmodel: SharingViewModel
    ) : FlowCollector<SharedMediaContent> {
        override suspend fun emit(value: SharedMediaContent) {
            val sharedMediaItems = value.items
            //埋点上报
            BeaconReporter().apply {
                putParam("link_count_take_all", "${sharedMediaItems.size}")
            }.sendEvent("link", 0L)
            //更新列表信息
            viewmodel.fetchDirectoryExtraInfo(sharedMediaItems)

            collector.emit(
                sharedMediaItems.map { share ->
                    val status = viewmodel.auditStatusMap[viewmodel.buildPath(share.spaceId, share.filePath)]
                    ShareMediaViewData(share, status?.virusStatus, status?.sensitiveStatus)
                }

            )
        }

    }

}

package sharing

import android.app.Application
import app.base.ListItem
import app.base.ShareMediaViewData
import app.service.BeaconReporter
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow

/**
 * Lists only shared items whose isInvalid is false, each paired with its virus and sensitive
 * status.
 */
class ValidSharedMediaViewModel(application: Application) : SharingViewModel(application) {

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        // Without a shareService the list is an empty flow that completes at once.
        val flowOfRawSharedMedia = shareService?.getFlow()?.filterNotNull() ?: run {
            return emptyFlow()
        }
        return ValidSharedMediaFlow(flowOfRawSharedMedia, this)
    }

    class ValidSharedMediaFlow(private val flow: Flow<SharedMediaContent>,
                               private val viewModel: ValidSharedMediaViewModel) : Flow<List<ShareMediaViewData>> {
        override suspend fun collect(collector: FlowCollector<List<ShareMediaViewData>>) {
            flow.collect(ValidSharedMediaCollector(collector, viewModel))
        }

        class ValidSharedMediaCollector(private val collector: FlowCollector<List<ShareMediaViewData>>,
                                        private val viewModel: ValidSharedMediaViewModel) : FlowCollector<SharedMediaContent> {
            override suspend fun emit(value: SharedMediaContent) {
                val validSharedMedia = value.items.filterNot { it.isInvalid }
                // One report per emission, carrying the count of valid items.
                BeaconReporter().apply {
                    putParam("link_count_take_effect", validSharedMedia.size.toString())
                    sendEvent("link", 0)
                }
                // Called before the mapping below, which reads auditStatusMap.
                viewModel.fetchDirectoryExtraInfo(validSharedMedia)

                collector.emit(validSharedMedia.map {
                    // Key is buildPath(spaceId, filePath); an item with no entry gets null for
                    // both statuses.
                    val info = viewModel.auditStatusMap[viewModel.buildPath(it.spaceId, it.filePath)]
                    ShareMediaViewData(it, info?.virusStatus, info?.sensitiveStatus)
                })
            }
        }
    }

}

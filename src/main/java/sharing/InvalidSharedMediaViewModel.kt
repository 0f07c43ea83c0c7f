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
 * Lists only shared items whose isInvalid is true; these always carry null statuses.
 */
class InvalidSharedMediaViewModel(application: Application) : SharingViewModel(application) {

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        // Without a shareService the list is an empty flow that completes at once.
        val flowOfRawSharedMedia = shareService?.getFlow()?.filterNotNull() ?: run {
            return emptyFlow()
        }
        return InvalidSharedMediaFlow(flowOfRawSharedMedia)
    }

    class InvalidSharedMediaFlow(private val flow: Flow<SharedMediaContent>) : Flow<List<ShareMediaViewData>> {

        override suspend fun collect(collector: FlowCollector<List<ShareMediaViewData>>) {
            flow.collect(InvalidSharedMediaCollector(collector))
        }

        class InvalidSharedMediaCollector(private val collector: FlowCollector<List<ShareMediaViewData>>) : FlowCollector<SharedMediaContent> {

            override suspend fun emit(value: SharedMediaContent) {
                val invalidSharedMedia = value.items.filter { it.isInvalid }
                // One report per emission, carrying the count of invalid items.
                BeaconReporter().apply {
                    putParam("link_count_invalid", invalidSharedMedia.size.toString())
                    sendEvent("link", 0)
                }

                collector.emit(invalidSharedMedia.map {
                    ShareMediaViewData(it, null, null)
                })
            }
        }
    }

}

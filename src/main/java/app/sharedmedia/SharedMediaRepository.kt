/*
 * Adds sorting on top of the generic list repository. Each non-null content from the base
 * observeItems is emitted again with its items sorted by id and its context unchanged.
 */
package app.sharedmedia

import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import kotlin.comparisons.compareValues
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import app.listing.ListRepository

class SharedMediaRepository(mLocalSource: LocalSharedMediaSource,
                            mRemoteSource: RemoteSharedMediaSource
) : ListRepository<SharedMediaContext, SharedMedia, SharedMediaContent>(mLocalSource, mRemoteSource) {

    override fun observeItems(): Flow<SharedMediaContent?> {
        // filterNotNull drops null emissions, so collectors never get null even though the return
        // type allows it.
        return SortedContentFlow(super.observeItems().filterNotNull())
    }

    private class SortedContentFlow(private val upstream: Flow<SharedMediaContent>) :
        Flow<SharedMediaContent> {
        override suspend fun collect(collector: FlowCollector<SharedMediaContent>) {
            upstream.collect(SortedContentCollector(collector))
        }
    }

    private class SortedContentCollector(private val collector: FlowCollector<SharedMediaContent>) :
            FlowCollector<SharedMediaContent> {
        override suspend fun emit(value: SharedMediaContent) {
            // sortedWith builds a new list on each emission and leaves the upstream items list
            // unsorted.
            collector.emit(SharedMediaContent(value.context, value.items.sortedWith(ItemIdComparator())))
        }
    }

    private class ItemIdComparator : Comparator<SharedMedia>{
        /**
         * Orders ascending by id. The sort is stable, so items with equal ids keep their upstream
         * order.
         */
        override fun compare(a: SharedMedia, b: SharedMedia) = compareValues(a.id, b.id)
    }
}

/*
 * Wraps a flow of history media content and re-emits every value with its items reordered by two
 * comparators, keeping the context as received.
 */
package app.history.media

import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SortingFlow(private val source: Flow<HistoryMediaContent>) : Flow<HistoryMediaContent> {
    class SortingCollector<T>(private val collector: FlowCollector<HistoryMediaContent>) :
        FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast holds because collect only ever builds this collector over the source's
            // HistoryMediaContent values.
            val historyMediaContent = value as HistoryMediaContent
            val historyMediaContext = historyMediaContent.context
            // Sorted twice; the second comparator decides the final order, the first breaks ties
            val sortedItems = historyMediaContent.items.sortedWith(ConfirmHistoryRestoreAction())
                .sortedWith(AuthorizedDirectoryDatabase<HistoryMedia>())
            // A new content object is built, so the emitted value is never mutated.
            val content = HistoryMediaContent(context = historyMediaContext, items = sortedItems)
            collector.emit(content)
        }
    }
    override suspend fun collect(collector: FlowCollector<HistoryMediaContent>) {
        // Sorting happens per emission, lazily, when the wrapped flow is collected.
        source.collect(SortingCollector(collector))
    }
}

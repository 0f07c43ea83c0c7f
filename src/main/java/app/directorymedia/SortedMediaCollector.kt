/*
 * Wraps a downstream collector and re-sorts each emitted page with MediaTypeComparator before
 * forwarding it. The context is passed on unchanged, and the stable sort keeps the relative order
 * within each group.
 */
package app.directorymedia

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import kotlinx.coroutines.flow.FlowCollector

class SortedMediaCollector(
    private val collector: FlowCollector<DirectoryMediaContent>
): FlowCollector<DirectoryMediaContent> {
    override suspend fun emit(value: DirectoryMediaContent) {
        val context = value.context
        val items = value.items.sortedWith(MediaTypeComparator())
        val newValue = DirectoryMediaContent(context, items)
        collector.emit(newValue)
    }

}

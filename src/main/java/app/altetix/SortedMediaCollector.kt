package app.altetix

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContent
import kotlinx.coroutines.flow.FlowCollector

class SortedMediaCollector(
    private val collector: FlowCollector<AlteTixContent>
): FlowCollector<AlteTixContent> {
    override suspend fun emit(value: AlteTixContent) {
        val context = value.context
        // sortedWith is stable, so items keep their incoming order within the directory group and
        // the non-directory group.
        val items = value.items.sortedWith(MediaTypeComparator())
        val newValue = AlteTixContent(context, items)
        collector.emit(newValue)
    }

}

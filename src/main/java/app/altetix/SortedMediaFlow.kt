package app.altetix

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a flow so that each emission reaches the collector sorted with directories first.
 */
class SortedMediaFlow(
    private val flow: Flow<AlteTixContent>
):Flow<AlteTixContent>{
    override suspend fun collect(collector: FlowCollector<AlteTixContent>) {
        flow.collect(SortedMediaCollector(collector))
    }

}

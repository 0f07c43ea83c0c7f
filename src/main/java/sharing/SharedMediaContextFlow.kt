/*
 * Turns a flow of shared media content into a flow of its context objects. Collecting wraps the
 * downstream collector in an adapter that forwards just each value's context.
 */
package sharing

import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分享上下文flow
 *
 */
class SharedMediaContextFlow(private val source: Flow<SharedMediaContent>) : Flow<SharedMediaContext> {
    override suspend fun collect(collector: FlowCollector<SharedMediaContext>) {
        // Nothing runs until collect is called, and each call collects the source again.
        source.collect(SharedMediaContextCollector(collector))
    }

    class SharedMediaContextCollector(private val collector: FlowCollector<SharedMediaContext>) :
        FlowCollector<SharedMediaContent> {
        override suspend fun emit(value: SharedMediaContent) {
            collector.emit(value.context)
        }

    }

}

package app.browse.fragment

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends one context downstream for each content item, in the same order.
 */
class ContextMappingCollector(private val downstream: FlowCollector<AlteTixContext>) : FlowCollector<AlteTixContent> {
  override suspend fun emit(value: AlteTixContent) {
    downstream.emit(value.context)
  }
}

/*
 * Adapts a flow of directory media content into a flow of their contexts by passing each item's
 * context to the wrapped collector, so downstream sees only contexts.
 */
package app.browse.fragment

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import kotlinx.coroutines.flow.FlowCollector

class ContextMappingCollector(private val downstream: FlowCollector<DirectoryMediaContext>) : FlowCollector<DirectoryMediaContent> {
  override suspend fun emit(value: DirectoryMediaContent) {
    downstream.emit(value.context)
  }
}

/*
 * Routes every page from the wrapped flow through SortedMediaCollector. Sorting happens within
 * each page only, not across pages.
 */
package app.directorymedia

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SortedMediaFlow(
    private val flow: Flow<DirectoryMediaContent>
):Flow<DirectoryMediaContent>{
    override suspend fun collect(collector: FlowCollector<DirectoryMediaContent>) {
        flow.collect(SortedMediaCollector(collector))
    }

}

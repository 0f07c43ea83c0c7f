/*
 * Wraps an upstream flow of transfer task lists. Each collect subscribes to upstream through a
 * collector that logs the list's size at debug level and then passes the same list on to the
 * downstream collector unchanged.
 */
package app.transfer

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

import app.log.Logger2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloadTaskCountFlow(private val upstream: Flow<List<TransferTask>>)
    : Flow<List<TransferTask>>
{
    override suspend fun collect(collector: FlowCollector<List<TransferTask>>){
        upstream.collect(DownloadTaskCountCollector(collector))
    }

    class DownloadTaskCountCollector(
        private val downstream: FlowCollector<List<TransferTask>>
    ) : FlowCollector<List<TransferTask>> {
         override suspend fun emit(value: List<TransferTask>){
             // The size is logged before the list is emitted, so it is recorded even if the
             // downstream collector throws.
             Logger2.debug("List download task count ${value.size}")
             downstream.emit(value)
         }
    }
}

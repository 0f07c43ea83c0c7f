/*
 * Wraps an upstream flow of transfer task lists in a collector that forwards each list to the
 * downstream collector unchanged. It adds no filtering or logging, and each collect subscribes to
 * upstream again.
 */
package app.transfer

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransferTaskListFlow(private val upstream: Flow<List<TransferTask>>)
    : Flow<List<TransferTask>>{
    override suspend fun collect(collector: FlowCollector<List<TransferTask>>){
        upstream.collect(TransferTaskListCollector(collector))
    }

    class TransferTaskListCollector(private val downstream: FlowCollector<List<TransferTask>>)
        : FlowCollector<List<TransferTask>>{
        override suspend fun emit(value: List<TransferTask>){
            downstream.emit(value)
        }
    }
}

/*
 * Turns each value from the file block's order flow into a repository order update; a value that
 * is not a DirectoryOrder throws.
 */
package app.directory

import com.tencent.dcloud.common.protocol.iblock.fileopt.bean.DirectoryOrder

import kotlinx.coroutines.flow.FlowCollector

class DirectoryOrderCollector(private val ref: DirectoryMediaRefImpl) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val directoryOrder = value as DirectoryOrder
        ref.repository.updateOrder(directoryOrder.orderType, directoryOrder.orderDirection)
    }
}

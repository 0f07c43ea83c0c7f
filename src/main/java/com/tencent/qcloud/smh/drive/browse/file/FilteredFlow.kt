/*
 * Wraps a source flow so that each collector gets the source's values with EventBus.EMPTY dropped
 * by ValueFilterCollector.
 */
package com.tencent.qcloud.smh.drive.browse.file

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlow(
    private val source: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(ValueFilterCollector(collector))
    }
}

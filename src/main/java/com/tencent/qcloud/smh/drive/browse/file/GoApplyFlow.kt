/*
 * Exposes an untyped source flow as a Flow<GoApply>, so each collect subscribes to the source and
 * casts values through GoApplyCollector.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.browse.fragment.GoApply
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GoApplyFlow(
    private val source: Flow<Any?>
) : Flow<GoApply> {
    override suspend fun collect(collector: FlowCollector<GoApply>) {
        source.collect(GoApplyCollector(collector))
    }
}

/*
 * Hands each untyped value to a GoApply collector after casting it, so null or another type makes
 * the cast throw.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.browse.fragment.GoApply
import kotlinx.coroutines.flow.FlowCollector

internal class GoApplyCollector(
    private val collector: FlowCollector<GoApply>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val goApply = value as GoApply
        collector.emit(goApply)
    }
}

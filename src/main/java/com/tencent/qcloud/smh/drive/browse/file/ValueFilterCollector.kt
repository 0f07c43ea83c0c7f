/*
 * Forwards each emitted value to the wrapped collector unless it equals EventBus.EMPTY, so that
 * marker never reaches the downstream collectors.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

internal class ValueFilterCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Skip the placeholder value
        if (value != EventBus.EMPTY) {
            collector.emit(value)
        }
    }
}

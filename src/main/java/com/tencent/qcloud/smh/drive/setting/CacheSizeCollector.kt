/*
 * Stores each cache size value the flow emits in the given fragment's cacheSize field.
 */
package com.tencent.qcloud.smh.drive.setting

import kotlinx.coroutines.flow.FlowCollector

class CacheSizeCollector(private val fragment: MeFragment) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
       fragment.apply {
           cacheSize = value
       }

    }
}

/*
 * Component contract that loads a space's DynamicContent list and returns two Boolean flags
 * alongside the items.
 */
package com.tencent.dcloud.common.protocol.iblock

import app.service.ComponentLifecycle
import com.tencent.cloud.smh.user.model.DynamicContent

interface IBFeed : ComponentLifecycle {
    /**
     * 获取动态列表。
     */
    suspend fun getFeedList(spaceId: String, oriId: Long = -1L, reset: Boolean = false): Triple<Boolean, Boolean, List<DynamicContent>>
}

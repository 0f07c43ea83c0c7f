/*
 * Holds optional filter values, an action type detail plus start and end times, each null unless
 * set.
 */
package com.tencent.cloud.smh.user.model

data class WorkbenchDynamicRequest(
    val actionTypeDetail: String? = null,
    val startTime: String? = null,
    val endTime: String? = null
)

/*
 * Query parameters where every filter and the marker are nullable and default to null, while
 * isSync defaults to true.
 */
package com.tencent.cloud.smh.user.model

data class GetDynamicRequest(
    val spaceId: String? = null,
    val spaceOrgId: Long? = null,
    val actionTypeDetail: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val dirPath: String? = null,
    val isSync: Boolean = true,
    val marker: String? = null,
)

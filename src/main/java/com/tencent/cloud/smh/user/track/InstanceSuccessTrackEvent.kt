package com.tencent.cloud.smh.user.track

/**
 * 实例相关请求成功数据埋点
 */
open class InstanceSuccessTrackEvent(
    eventCode: String,
    requestName: String,
    organizationId: String?,
    spaceId: String?,
    smhPath: String?,
    tookTime: Long
) : InstanceTrackEvent(
    requestName,
    organizationId,
    spaceId,
    smhPath,
    tookTime,
    "Success",
    requestId = null,
    smhRequestId = null,
    errorType = null,
    errorMessage = null,
    errorCode = null,
    versionCode = 102321,
    versionName = "1.2.32.1",
    eventCode = eventCode
)

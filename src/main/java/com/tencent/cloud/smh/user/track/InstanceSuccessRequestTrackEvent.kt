package com.tencent.cloud.smh.user.track

/**
 * 实例接口请求成功数据项
 */
class InstanceSuccessRequestTrackEvent(
    requestName: String,
    organizationId: String?,
    spaceId: String?,
    smhPath: String?,
    tookTime: Long
) : InstanceSuccessTrackEvent(
    InstanceRequestEventCode,
    requestName,
    organizationId,
    spaceId,
    smhPath,
    tookTime
)

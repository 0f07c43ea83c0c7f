package com.tencent.cloud.smh.user.track

/**
 * 实例接口请求失败数据项
 */
class InstanceFailureRequestTrackEvent(
    requestName: String,
    organizationId: String?,
    spaceId: String?,
    smhPath: String?,
    tookTime: Long,
    exception: Exception
) : InstanceFailureTrackEvent(
    InstanceRequestEventCode,
    requestName,
    organizationId,
    spaceId,
    smhPath,
    tookTime,
    exception
)

package com.tencent.cloud.smh.user.track

import com.tencent.cloud.smh.track.extractErrorCode
import com.tencent.cloud.smh.track.extractErrorMessage
import com.tencent.cloud.smh.track.extractErrorType
import com.tencent.cloud.smh.track.extractRequestId
import com.tencent.cloud.smh.track.extractSMHRequestId

/**
 * 实例相关请求错误数据埋点
 */
open class InstanceFailureTrackEvent(
    eventCode: String,
    requestName: String,
    organizationId: String?,
    spaceId: String?,
    smhPath: String?,
    tookTime: Long,
    exception: Exception
) : InstanceTrackEvent(
    requestName,
    organizationId,
    spaceId,
    smhPath,
    tookTime,
    "Failure",
    requestId = extractRequestId(exception),
    smhRequestId = extractSMHRequestId(exception),
    errorType = extractErrorType(exception),
    errorMessage = extractErrorMessage(exception),
    errorCode = extractErrorCode(exception),
    versionCode = 102321,
    versionName = "1.2.32.1",
    eventCode = eventCode
)

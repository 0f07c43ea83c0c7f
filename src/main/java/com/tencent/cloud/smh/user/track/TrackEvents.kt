package com.tencent.cloud.smh.user.track

/**
 * 实例接口请求事件 eventCode
 */
internal const val InstanceRequestEventCode = "instance_request_android"

package com.tencent.cloud.smh

/**
 * 持有一个 SMHCollection，供各个挂起的包装函数使用
 */
class SMHCollectionFuture(val smh: SMHCollection)

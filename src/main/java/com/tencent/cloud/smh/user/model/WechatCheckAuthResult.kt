/*
 * Holds a single flag saying whether the WeChat authorization check reports availability.
 */
package com.tencent.cloud.smh.user.model

data class WechatCheckAuthResult(
    val available: Boolean
)

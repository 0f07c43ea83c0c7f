/*
 * Available SSO protocols plus an optional default name, which may be null.
 */
package com.tencent.cloud.smh.user.model

data class SsoProtocolList(val default: String?, val list: List<SsoProtocol>)

/*
 * One SSO protocol paired with the alias it is shown under.
 */
package com.tencent.cloud.smh.user.model

data class SsoProtocol(val protocol: String, val alias: String)

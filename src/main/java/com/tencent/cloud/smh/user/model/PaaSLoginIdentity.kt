/*
 * Login identity read by Gson, whose JSON accessToken fills token; level defaults to free.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

data class PaaSLoginIdentity(
  val userId: String,
  @SerializedName("accessToken")
  val token: String,
  val startTime: Long,
  val expiresIn: Int,
  val capacity: String? = null,
  val level: String = "free",
  val expireTime: String? = null,
  val spaces: List<PaasSpace>? = null
) {

  /**
   * Drops level and expireTime; arguments are positional, so they follow UserToken's parameter
   * order.
   */
  fun toUserToken(): UserToken = UserToken(userId, token, startTime, expiresIn, capacity, spaces)
}

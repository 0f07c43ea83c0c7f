/*
 * Sort keys for organization share lists; Gson writes each constant as its annotated string, e.g.
 * NICK_NAME as nickname.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class OrganizationShareListOrderType {
  @SerializedName("name")
  NAME,
  @SerializedName("expireTime")
  EXPIRE_TIME,
  @SerializedName("nickname")
  NICK_NAME,
  @SerializedName("shareTraffic")
  SHARE_TRAFFIC
}

/*
 * Holds one page of organization shares: the total count and the share details returned.
 */
package com.tencent.cloud.smh.user.model

data class OrganizationShareList(
  val totalNum: Long,
  val contents: List<ShareMediaDetail>
)

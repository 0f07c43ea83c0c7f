/*
 * Reports organization storage figures as strings; each field is null unless supplied.
 */
package com.tencent.cloud.smh.user.model

data class OrganizationUsage(
  val availableSpace: String? = null,
  val capacity: String? = null,
  val totalAllocatedSpaceQuota: String? = null,
  val totalFileSize: String? = null
)

/*
 * Pairs an owner id with a count; both are required longs.
 */
package com.tencent.cloud.smh.user.model

data class OwnerGroupCount(
  val ownerId: Long,
  val count: Long,
)

/*
 * Points to an item by required space id plus an optional inode or path.
 */
package com.tencent.cloud.smh.user.model

data class PaaSFavoriteRequestItem(
  val spaceId: String,
  val inode: String? = null,
  val path: String? = null
)

/*
 * One page of shared directories with total count, optional eTag and next-page marker.
 */
package com.tencent.cloud.smh.user.model

data class PaaSGetShareDirectoriesResult(
  val totalNum: Int,
  val contents: List<PaaSShareMediaDetail>,
  val eTag: String? = null,
  val nextMarker: String? = null
)

/*
 * Personal-space flag plus space figures, each kept as a nullable string.
 */
package com.tencent.cloud.smh.user.model

data class OrganizationContents(
    val hasPersonalSpace: Boolean,
    val availableSpace: String?,
    val capacity: String?,
    val size: String?,
)

/*
 * Gives an organization's id and name, with optional library id and extension data.
 */
package com.tencent.cloud.smh.user.model

data class RestorePersonalOrganizationResult(
    val id: Long,
    val name: String,
    val libraryId: String? = null,
    val extensionData: ExtensionData? = null
)

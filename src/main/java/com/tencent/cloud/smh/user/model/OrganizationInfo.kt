/*
 * Organization id, name, domain list and extension data, all required non-null.
 */
package com.tencent.cloud.smh.user.model

data class OrganizationInfo(
    val id: Int,
    val name: String,
    val domains: List<Domain>,
    val extensionData: ExtensionData,
)

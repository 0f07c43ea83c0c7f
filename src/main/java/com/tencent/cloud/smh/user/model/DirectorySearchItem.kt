/*
 * Holds one directory search result as an immutable value: a required space id and name, plus
 * optional file metadata, permission lists, sync state, owner details, highlight data and paths.
 * It gathers model types from the api package and from sibling user model classes.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

data class DirectorySearchItem(
    @JvmField val spaceId: String,
    @JvmField val spaceOrgId: Long? = null,
    @JvmField val name: String,
    @JvmField val path: List<String>? = null,
    @JvmField val contentType: String? = null,
    @JvmField val crc64: String? = null,
    @JvmField val size: Long? = null,
    @JvmField val visible: Boolean? = null,
    @JvmField val type: MediaType? = null,
    @JvmField val fileType: FileType? = null,
    @JvmField val visitTime: String? = null,
    @JvmField val creationTime: String? = null,
    @JvmField val modificationTime: String? = null,
    @JvmField val eTag: String? = null,
    @JvmField val previewByDoc: Boolean? = null,
    @JvmField val previewByCI: Boolean? = null,
    @JvmField val previewAsIcon: Boolean? = null,
    @JvmField val authorityList: MediaAuthority? = null,
    @JvmField val authorityButtonList: MediaAuthorityButton? = null,
    @JvmField val localSync: LocalSync? = null,
    @JvmField val team: DirectoryContentTeam? = null,
    @JvmField val user: DirectoryContentUser? = null,
    @JvmField val group: DirectoryContentGroup? = null,
    @JvmField val userId: String? = null,
    @JvmField val description: String? = null,
    @JvmField val spaceTag: String? = null,
    @JvmField val authType: Int? = null,
    @JvmField val versionId: Long? = null,
    @JvmField val metaData: Map<String, String>? = null,
    @JvmField val userOrgId: Long? = null,
    @JvmField val modifierName: String? = null,
    @JvmField val highlight: HighLight? = null,
    @JvmField val relatedToMePath: List<String>? = null,
)

/*
 * Holds one favorited item as a data class, combining media metadata, authority settings, preview
 * flags, owner details and favorite details; generated equality, hashing and copy cover every
 * constructor field.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

/**
 * Only id and visible are var, so only they can change after construction; team, user and group
 * default to null, but favoriteTime, spaceOrgId and inode must still be passed.
 */
data class FavoriteItem(
    var id: Long,
    val spaceId: String,
    var visible: Boolean,
    val type: MediaType,
    val modificationTime: String,
    val size: Long,
    val crc64: String?,
    val eTag: String?,
    val authorityList: MediaAuthority,
    val authorityButtonList: MediaAuthorityButton?,
    val name: String,
    val path: List<String>,
    val fileType: FileType,
    val previewByDoc: Boolean,
    val previewByCI: Boolean,
    val previewAsIcon: Boolean?,
    val localSync: LocalSync?,
    val team: DirectoryContentTeam? = null,
    val user: DirectoryContentUser? = null,
    val group: DirectoryContentGroup? = null,
    val favoriteTime: String?,
    val spaceOrgId: Long?,
    val inode: String?
)

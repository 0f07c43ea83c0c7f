/*
 * A value holding one recycle-bin entry: it records where the item came from, its preview and
 * timing details, who removed it and which actions are allowed on it, and it optionally links a
 * team, user or group.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.RecycledAuthority

/**
 * Only the first five properties must be passed; the rest default to null. removedByAvatar is the
 * only var, so it can change after construction and changes the generated equals and hashCode.
 */
data class RecycledContent(
    val recycledItemId: Long,
    val spaceId: String,
    // 文件名
    val name: String,
    val originalPath: List<String>,
    val size: String,
    val previewAsIcon: Boolean? = null,
    val previewByCI: Boolean? = null,
    val previewByDoc: Boolean? = null,
    val fileType: FileType? = null,
    val type: MediaType? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val remainingTime: Int? = null,
    val removalTime: String? = null,
    val isOverRestoreTime: Boolean? = null,
    var removedByAvatar: String? = null,
    val removedByNickname: String? = null,
    val authorityList: RecycledAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val team: DirectoryContentTeam? = null,
    val user: DirectoryContentUser? = null,
    val group: DirectoryContentGroup? = null,
    val spaceTag: String? = null
)

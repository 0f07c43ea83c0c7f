/*
 * Describes one item flagged by virus detection, with its name, media and file type, size, path
 * segments, creation time, owning space and detected virus name.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType

/**
 * The team, user and group fields default to null, so callers may omit them.
 */
data class VirusDetectionContent(
    val name: String,
    val type: MediaType,
    val fileType: FileType?,
    val size: Long,
    val path: List<String>,
    val creationTime: String,
    val spaceId: String,
    val spaceTag: String,
    val team: DirectoryContentTeam? = null,
    val user: DirectoryContentUser? = null,
    val group: DirectoryContentGroup? = null,
    val virusName: String,
    val canMarkAsNonVirus: Boolean
)

/*
 * Describes a named directory with optional media and file type, validity, preview, audit and role
 * details.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType

/**
 * Only name is required; every other field defaults to null, so callers can leave it unset.
 */
data class AuthorityDirectory(
    val name: String,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val isValid: Boolean? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    val previewAsIcon: Boolean? = null,
    val virusAuditStatus: Int? = null,
    val sensitiveWordAuditStatus: Int? = null,
    val oldRoleIds: List<Int>? = null
)

/*
 * Identifies one entry by space, path and media type; @JvmField exposes each as a plain Java
 * field.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.MediaType

data class DirectoryInfoItem(
    @JvmField val spaceId: String,
    @JvmField val path: String,
    @JvmField val type: MediaType,
    @JvmField val spaceOrgId: Long? = null
)

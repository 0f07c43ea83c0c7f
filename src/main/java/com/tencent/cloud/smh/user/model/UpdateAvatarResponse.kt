/*
 * Avatar update response; addAvatarScheme copies it, keeping avatar when httpsPrefix() returns
 * null.
 */
package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

data class UpdateAvatarResponse(
    @JvmField
    val avatar: String
) {
    fun addAvatarScheme() = UpdateAvatarResponse(
        avatar.httpsPrefix() ?: avatar
    )
}

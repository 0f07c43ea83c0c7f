/*
 * Parcelable organization record that callers can rewrite in place to apply httpsPrefix to the
 * logo and avatar, and classify by an exact-match edition flag.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Organization(
    val id: Long,
    val name: String,
    val isLastSignedIn: Boolean = false,
    val libraryId: String? = null,
    val extensionData: ExtensionData? = null,
    val orgUser: OrgUser? = null,
    val ipLimitEnabled: Boolean = false,
    val isTemporary: Boolean = false,
    val expired: Boolean = false,
    val libraryCert: String? = null,
) : Parcelable {

    @Keep
    @Parcelize
    data class OrgUser(
        var avatar: String? = null,
        val nickname: String? = null,
        val role: String? = null,
        val deregister: Boolean? = null,
        val enabled: Boolean? = null,
    ) : Parcelable

    /**
     * Mutates this instance and returns it, so every holder of the reference sees the new values;
     * a null extensionData or orgUser skips that assignment.
     */
    fun addHttpsPrefix() =
        this.also {
            extensionData?.logo = extensionData?.logo.httpsPrefix()
            orgUser?.avatar = orgUser?.avatar.httpsPrefix()
        }

    /**
     * The edition checks all return false when extension data, edition config or flag is missing;
     * matching is exact and case-sensitive.
     */
    fun isEnterprise(): Boolean =
        extensionData?.editionConfig?.editionFlag == "enterprise"

    fun isTeam(): Boolean =
        extensionData?.editionConfig?.editionFlag == "team"

    fun isPersonal(): Boolean =
        extensionData?.editionConfig?.editionFlag == "personal"
}

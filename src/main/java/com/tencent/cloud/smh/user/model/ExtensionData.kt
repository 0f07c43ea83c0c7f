/*
 * Holds an organization's extension settings as a Parcelable, so the value can travel between
 * Android components inside an Intent or Bundle.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ExtensionData(
    var logo: String? = null,
    val enableShare: Boolean, // 是否允许分享
    val showOrgNameInUI: Boolean,
    val watermarkOptions: WatermarkOptions? = null,
    val enableWeworkLogin: Boolean,
    val defaultTeamOptions: DefaultTeamOptions? = null,
    val defaultUserOptions: DefaultUserOptions? = null,
    val allowChangeNickname: Boolean? = true,
    val enableViewAllOrgUser: Boolean = true,//是否允许查看所有成员
    val ensurePersonalSpace: Boolean,
    val expireTime: String? = null,
    val editionConfig: EditionConfig,
    val channelFlag: String? = null,
    val isUpdated: Boolean? = null,
    val enableDocPreview: Boolean? = null,
    val enableDocEdit: Boolean? = null,
    val userLimit: Long? = null
) : Parcelable {
}

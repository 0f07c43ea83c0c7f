/*
 * Holds one user's profile as a Room row and derives the displayed phone number plus admin and
 * free-tier checks from its fields, using role and level strings.
 */
package com.tencent.dcloud.common.protocol.iblock.profile

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "user_profile", indices = [Index(value = ["user_id", "organization_id"], unique = true)])
data class UserProfile(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "organization_id") val organizationId: Long,
    @ColumnInfo(name = "country_code") val countryCode: String,
    @ColumnInfo(name = "phone_number") val phoneNumber: String? = null,
    @ColumnInfo(name = "nickname") var nickname: String?,
    @ColumnInfo(name = "email") var email: String?,
    @ColumnInfo(name = "comment") var comment: String?,
    @ColumnInfo(name = "enabled") var enabled: Boolean?,
    @ColumnInfo(name = "role") var role: String?,
    @ColumnInfo(name = "allow_personal_space") var allowPersonalSpace: Boolean?,
    @ColumnInfo(name = "thirdPartyAuthList") var thirdPartyAuthList: com.tencent.cloud.smh.user.model.UserProfile.ThirdPartyAuthList?,
    @ColumnInfo(name = "wechatUser") var wechatUser: com.tencent.cloud.smh.user.model.UserProfile.WechatUser?,
    @ColumnInfo(name = "avatar") var avatar: String?,
    @ColumnInfo(name = "last_signed_in_orgId") var lastSignedInOrgId: Long? = null,
    @ColumnInfo(name = "isNewUser")  var isNewUser: Boolean? = false,
    @ColumnInfo(name = "within7DaysOrgUser")  var within7DaysOrgUser: Boolean? = false,
    @ColumnInfo(name = "isFirstLogin") var isFirstLogin: Boolean? = false,
    @ColumnInfo(name = "isTemporary")var isTemporary: Boolean? = false,
    @ColumnInfo(name = "level") var level: String? = "free",
    @ColumnInfo(name = "expireTime") var expireTime: String? = null,
) {
    val privacyPhoneNumber: String
        get() = getPrivacyPhoneNumber(phoneNumber, countryCode)

    companion object {
        fun getPrivacyPhoneNumber(phoneNumber: String?, countryCode: String): String {
            // A null phone number yields an empty string.
            var result = phoneNumber ?: return ""
            // "+86" numbers stay bare; others get the code prefixed, so "+1" and "5550100" give
            // "+1 5550100".
            if (countryCode != "+86") {
                result = "$countryCode $phoneNumber"
            }
            return result
        }
    }

    fun userIsAdmin(): Boolean {
        // A null or any other role is non-admin.
        return role == "superAdmin"
                || role == "admin"
    }

    // A null level is not free.
    val isFreeUser: Boolean
        get() = level == "free"

}

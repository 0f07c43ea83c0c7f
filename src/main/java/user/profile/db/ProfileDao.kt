/*
 * Declares the local store for profiles and quotas: suspending upserts and single-field updates,
 * one direct profile read, and Flow reads keyed by user and organization.
 */
package user.profile.db

import com.tencent.cloud.smh.user.model.UserProfile.ThirdPartyAuthList
import com.tencent.cloud.smh.user.model.UserProfile.WechatUser
import com.tencent.dcloud.common.protocol.iblock.profile.Quota
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import kotlinx.coroutines.flow.Flow

/**
 * 用户资料与配额的本地表（user_profile、quota），每行由 user_id 与 organization_id 确定
 */
interface ProfileDao {
    suspend fun upsertUserProfile(userProfile: UserProfile)

    suspend fun upsertQuota(quota: Quota)

    /**
     * Nickname and avatar updates are keyed by personalId; the phone, WeChat and third-party
     * updates take organizationId.
     */
    suspend fun updateNickname(userId: String, personalId: Long, nickname: String)

    suspend fun updateAvatar(userId: String, personalId: Long, avatar: String)

    suspend fun updatePhone(userId: String, organizationId: Long, countryCode: String, phoneNumber: String)

    suspend fun updateWechatUser(userId: String, organizationId: Long, wechatUser: WechatUser?)

    suspend fun updateThirdPartyAuth(userId: String, organizationId: Long, thirdPartyAuthList: ThirdPartyAuthList)

    /**
     * The only read that is neither suspending nor a Flow; it returns its value directly.
     */
    fun getUserProfile(userId: String, organizationId: Long): UserProfile?

    fun quotaFlow(userId: String, organizationId: Long): Flow<Quota?>

    fun userProfileFlow(userId: String, organizationId: Long): Flow<UserProfile?>
}

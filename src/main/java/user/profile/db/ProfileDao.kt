package user.profile.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.cloud.smh.user.model.UserProfile.ThirdPartyAuthList
import com.tencent.cloud.smh.user.model.UserProfile.WechatUser
import com.tencent.dcloud.common.protocol.iblock.profile.Quota
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import kotlinx.coroutines.flow.Flow

/**
 * 用户资料与配额（user_profile、quota），按 user_id 与 organization_id 定位一行；由 RoomUserRepository 实现。
 */
@Dao
interface ProfileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserProfile(userProfile: UserProfile)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuota(quota: Quota)

    @Query("UPDATE user_profile SET nickname = :nickname WHERE user_id = :userId AND organization_id = :organizationId")
    suspend fun updateNickname(userId: String, organizationId: Long, nickname: String)

    @Query("UPDATE user_profile SET avatar = :avatar WHERE user_id = :userId AND organization_id = :organizationId")
    suspend fun updateAvatar(userId: String, organizationId: Long, avatar: String)

    @Query("UPDATE user_profile SET country_code = :countryCode, phone_number = :phoneNumber WHERE user_id = :userId AND organization_id = :organizationId")
    suspend fun updatePhoneNumber(userId: String, organizationId: Long, countryCode: String, phoneNumber: String)

    @Query("UPDATE user_profile SET wechatUser = :wechatUser WHERE user_id = :userId AND organization_id = :organizationId")
    suspend fun updateWechatUser(userId: String, organizationId: Long, wechatUser: WechatUser)

    @Query("UPDATE user_profile SET thirdPartyAuthList = :thirdPartyAuthList WHERE user_id = :userId AND organization_id = :organizationId")
    suspend fun updateThirdPartyAuthList(userId: String, organizationId: Long, thirdPartyAuthList: ThirdPartyAuthList)

    @Query("SELECT * FROM user_profile WHERE user_id = :userId AND organization_id = :organizationId")
    fun getUserProfile(userId: String, organizationId: Long): UserProfile?

    @Query("SELECT * FROM quota WHERE user_id = :userId AND organization_id = :organizationId")
    fun observeQuota(userId: String, organizationId: Long): Flow<Quota?>

    @Query("SELECT * FROM user_profile WHERE user_id = :userId AND organization_id = :organizationId")
    fun observeUserProfile(userId: String, organizationId: Long): Flow<UserProfile?>
}

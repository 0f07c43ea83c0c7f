/*
 * Keeps the signed-in user's profile and storage quota for the current organization, using
 * in-memory copies, a Room table reached through mDao, and remote calls through mUserCollection.
 * onCreate must run first, because it assigns both lateinit fields and registers observers with
 * the account and organization blocks. Most methods read userId and organization on each call; if
 * either is null, checkNotNull throws, and the method returns SMHResult.Failure or an empty flow.
 * Fetch methods write their results both to Room and to the cached fields, and the flow getters
 * observe the Room rows keyed by user and organization id, so a refresh reaches subscribers
 * through the database. startPeriodicSync repeats both refreshes in a background loop until
 * cancelPeriodicSync cancels it.
 */
package app.account

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SendSmsCode
import com.tencent.cloud.smh.user.model.UserProfile as SmhUserProfile
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.block.profile.db.ProfileDB
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.Quota
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import app.activity.handleError
import user.profile.db.ProfileDao
import app.dialog.ConfirmDialog
import app.remote.events.EventManager
import app.log.Logger2
import app.service.AsyncExecutors
import app.service.findBlock
import app.user.profile.AvatarUploader
import app.user.profile.NicknameUpdater
import app.user.profile.PhoneVerifier
import app.util2.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class ProfileRepository : IBProfile {
    lateinit var mDao: ProfileDao
    lateinit var mUserCollection: SMHUserCollection
    /**
     * In-memory copies that are returned without a network call when force is false; each
     * successful fetch replaces them, and nothing here clears them.
     */
    var userProfile: UserProfile? = null
    var quota: Quota? = null
    /**
     * Handle of the loop started by startPeriodicSync; cancelling keeps the reference, so a later
     * start checks isCancelled to decide whether to launch again.
     */
    var periodicSyncJob: Job? = null

    /**
     * Volatile because coroutines on background threads read it; methods copy it into a local
     * once, so each request uses a single value.
     */
    @Volatile
    var userId: String? = null

    @Volatile
    var organization: Organization? = null

    override val context: Application
        get() = super.context

    override fun onCreate(context: Context) {
        super.onCreate(context)

        // Room applies the registered migrations where they match the stored schema, and otherwise
        // drops and rebuilds the tables, which loses cached profile and quota rows.
        mDao = Room.databaseBuilder(context, ProfileDB::class.java, "ProfileDB")
            .fallbackToDestructiveMigration()
            .addMigrations(ProfileDB.MIGRATION_5_6, ProfileDB.MIGRATION_4_6, ProfileDB.MIGRATION_3_6)
            .build()
            .profileDao()

        // findBlock must already be able to return the account block here, because the user
        // collection is built with its token provider.
        val userTokenProvider: UserTokenProvider = findBlock(IBAccount::class.java).userTokenProvider
        mUserCollection = SMHUserCollection(context, userTokenProvider)

        // ** 注册账号观察者 **
        findBlock(IBAccount::class.java).registerAccountObserver(UserIdObserver2(this))
        // Observers are registered only after mDao and mUserCollection are assigned, so a callback
        // that arrives at once finds both lateinit fields ready.
        findBlock(IBOrganization::class.java).registerOrganizationObserver(OrganizationUpdater(this))
    }

    override val userProfileIn: UserProfile?
        get() = userProfile

    /**
     * The organization check runs before the cache check, so even a cached call returns Failure
     * while organization is null. With force true, or with no cached profile, the profile is
     * fetched, mapped field by field into the local UserProfile, upserted and cached.
     */
    override suspend fun getUserProfile(force: Boolean): SMHResult<UserProfile> {
        return try {
            val cachedProfile = if (force) null else userProfile
            val organizationId = checkNotNull(organization?.id)

            if (cachedProfile != null) {
                userProfile = cachedProfile
                SMHResult.Success(cachedProfile)
            } else {
                // fetch from network and persist
                val userProfile1 = mUserCollection.getUserProfile(organizationId, true)

                val userProfile = UserProfile(
                    organizationId = organizationId,
                    userId = userProfile1.id,
                    countryCode = userProfile1.countryCode,
                    phoneNumber = userProfile1.phoneNumber,
                    nickname = userProfile1.nickname,
                    email = userProfile1.email,
                    allowPersonalSpace = userProfile1.allowPersonalSpace,
                    avatar = userProfile1.avatar,
                    wechatUser = userProfile1.wechatUser,
                    thirdPartyAuthList = userProfile1.thirdPartyAuthList,
                    role = userProfile1.role,
                    enabled = userProfile1.enabled,
                    comment = userProfile1.comment,
                    lastSignedInOrgId = userProfile1.lastSignedInOrgId,
                    isFirstLogin = userProfile1.isFirstLogin,
                    isNewUser = userProfile1.isNewUser,
                    within7DaysOrgUser = userProfile1.within7DaysOrgUser,
                    isTemporary = userProfile1.isTemporary,
                    expireTime = userProfile1.expireTime,
                )

                // If the upsert throws, the cached field keeps its old value and a Failure is
                // returned; on success the new row also reaches userProfileFlow observers.
                mDao.upsertUserProfile(userProfile)
                this@ProfileRepository.userProfile = userProfile
                SMHResult.Success(userProfile)
            }
        } catch (e: Exception) {
            // Every failure ends here, including a null organization, and is logged under the
            // SpaceFragment tag before being wrapped.
            e.printStackTrace()
            Logger2.debugTagged("SpaceFragment", e.message.toString())
            SMHResult.Failure(e)
        }
    }

    /**
     * Each read of this property returns a new DAO flow for the current ids and launches a forced
     * background refresh, whose upsert makes Room re-emit on that flow. If either id is null, no
     * refresh is launched and the flow completes without emitting.
     */
    override val userProfileFlow: Flow<UserProfile?>
        get() = try {
            val userId = checkNotNull(userId)
            val organizationId = checkNotNull(organization?.id)

            AsyncExecutors.scope.launch { getUserProfile(true) }
            Logger2.debugTagged("SpaceFragment", "userId=$userId organizationId=$organizationId")
            mDao.userProfileFlow(userId, organizationId)
        } catch (e: Exception) {
            Logger2.debugTagged("SpaceFragment", e.stackTraceToString())
            emptyFlow()
        }

    /**
     * Follows the same cache-then-fetch pattern as getUserProfile, but userId is also required,
     * and failures are returned without logging.
     */
    override suspend fun getQuota(force: Boolean): SMHResult<Quota> {
        return try {
            val cachedQuota = if (force) null else quota
            val userId = checkNotNull(userId)
            val organizationId = checkNotNull(organization?.id)

            if (cachedQuota != null) {
                quota = cachedQuota
                SMHResult.Success(cachedQuota)
            } else {
                // Personal and team organizations take capacity and available space straight from
                // the usage call; other organizations first load the organization record to see
                // whether the user has a personal space.
                val quota = if (organization?.isPersonal() == true || organization?.isTeam() == true) {
                    val usage = mUserCollection.getOrganizationUsage(organizationId)
                    Quota(
                        userId = userId,
                        organizationId = organizationId,
                        capacity = usage.capacity,
                        availableSpace = usage.availableSpace,
                    )
                } else {
                    val aor = mUserCollection.getOrganization(organizationId)
                    if (aor.hasPersonalSpace) {
                        // A record with no capacity becomes a shared quota: capacity is the
                        // usage's availableSpace plus the record's size, with a missing size
                        // counted as 0 and a missing availableSpace as 0. For example,
                        // availableSpace 300 and size 700 give capacity "1000" and availableSpace
                        // "300". A non-numeric string makes toLong throw, which ends in Failure.
                        if (aor.capacity == null) {
                            val size = aor.size ?: "0"
                            val usage = mUserCollection.getOrganizationUsage(organizationId)
                            val total = usage.capacity?.toLong()
                            val used = usage.availableSpace?.toLong() ?: 0
                            val alloc = usage.totalAllocatedSpaceQuota?.toLong()

                            Quota(
                                userId = userId,
                                organizationId = organizationId,
                                capacity = (used + size.toLong()).toString(),
                                availableSpace = used.toString(),
                                isShareSize = true,
                            )
                        } else {
                            Quota(
                                userId = userId,
                                organizationId = organizationId,
                                capacity = aor.capacity,
                                availableSpace = aor.availableSpace,
                            )
                        }
                    } else {
                        // Without a personal space, the stored quota has zero capacity and
                        // hasPersonalSpace set to false, rather than being reported as an error.
                        Quota(
                            userId = userId,
                            organizationId = organizationId,
                            capacity = "0",
                            availableSpace = "0",
                            hasPersonalSpace = false,
                        )
                    }
                }

                mDao.upsertQuota(quota)
                this@ProfileRepository.quota = quota
                SMHResult.Success(quota)
            }
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    /**
     * Unlike userProfileFlow, reading this launches no refresh, so the row is filled only by
     * getQuota or the periodic sync.
     */
    override val quotaFlow: Flow<Quota?>
        get() = try {
            Logger2.debugTagged("SpaceFragment", "getQuotaFlow")
            val userId = checkNotNull(userId)
            val organizationId = checkNotNull(organization?.id)
            mDao.quotaFlow(userId, organizationId)
        } catch (e: Exception) {
            emptyFlow()
        }

    override suspend fun sendSmsCode(
        countryCode: String,
        phoneNo: String,
        smsExtend: String,
        comment: String,
    ): SMHResult<SendSmsCode> {
        return try {
            // Needs neither userId nor organization, so it can run before either is known.
            val sendSmsResult = mUserCollection.updatePhoneSendCode(countryCode, phoneNo, smsExtend, comment)
            SMHResult.Success(sendSmsResult)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun verifySmsCode(countryCode: String, phoneNo: String, code: String): SMHResult<Unit> {
        return try {
            val userId = checkNotNull(userId)
            val organizationId = checkNotNull(organization?.id)
            // Exceptions from the id checks or from executeRequest become Failure; any other
            // result from the request is returned unchanged.
            AppUtils.executeRequest<Unit>(EventManager.instance,
                PhoneVerifier(userId, organizationId, countryCode, phoneNo, code, mDao))
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun updateNickname(nickname: String): SMHResult<String> {
        try {
            val userId = checkNotNull(userId)
            val organizationId = checkNotNull(organization?.id)

            val eventRequest = EventManager.instance
            val nicknameUpdater = NicknameUpdater(userId, organizationId, nickname, mDao)
            val smhResult = AppUtils.executeRequest<String>(eventRequest, nicknameUpdater)

            // Only the cached profile is patched, so userProfileIn shows the new nickname without
            // a refetch; with no cached profile, nothing is patched.
            if (smhResult.isSuccess()) {
                userProfile?.nickname = smhResult.getData()
            }
            return smhResult
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    override suspend fun updateAvatar(uri: Uri): SMHResult<String> {
        try {
            val userId = checkNotNull(userId)
            val organizationId = checkNotNull(organization?.id)

            val eventRequest = EventManager.instance
            val avatarUploader = AvatarUploader(userId, organizationId, uri, mDao)
            val smhResult = AppUtils.executeRequest<String>(eventRequest, avatarUploader)

            // Same pattern as updateNickname: on success, the returned string becomes the cached
            // avatar.
            if (smhResult.isSuccess()) {
                userProfile?.avatar = smhResult.getData()
            }
            return smhResult
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Works only on Room with no network call. The stored meeting value is passed first, the
     * second flag is set to whether wechatUser is non-null, and the third is always false; with no
     * stored row, the meeting value starts false.
     */
    override suspend fun updateWechatUser(userId: String, organizationId: Long, wechatUser: SmhUserProfile.WechatUser?) {
        val thirdPartyAuth = mDao.getUserProfile(userId, organizationId)?.thirdPartyAuthList ?: SmhUserProfile.ThirdPartyAuthList(false, false, false)
        mDao.updateWechatUser(userId, organizationId, wechatUser)
        mDao.updateThirdPartyAuth(userId, organizationId, SmhUserProfile.ThirdPartyAuthList(thirdPartyAuth.meeting, wechatUser != null, false))
    }

    override suspend fun wechatBind(
        activity: FragmentActivity,
        organizationId: Long,
        code: String,
        callback: (Boolean) -> Unit
    ) {
        try {
            // The returned profile replaces the stored row, and fields not copied here, such as
            // expireTime or isTemporary, take UserProfile's constructor defaults. callback runs
            // only on success; on failure the error goes to handleError on the application
            // context.
            val smhUserProfile = mUserCollection.wechatAuth(organizationId, code)
            val userProfile = UserProfile(
                organizationId = organizationId,
                userId = smhUserProfile.id,
                phoneNumber = smhUserProfile.phoneNumber,
                countryCode = smhUserProfile.countryCode,
                nickname = smhUserProfile.nickname,
                email = smhUserProfile.email,
                thirdPartyAuthList = smhUserProfile.thirdPartyAuthList,
                wechatUser = smhUserProfile.wechatUser,
                avatar = smhUserProfile.avatar,
                role = smhUserProfile.role,
                allowPersonalSpace = smhUserProfile.allowPersonalSpace,
                enabled = smhUserProfile.enabled,
                comment = smhUserProfile.comment,
            )
            // The upsert is launched without waiting, so callback(true) can run before the row is
            // written. The userProfile field is not updated, because the local val shadows it.
            AsyncExecutors.scope.launch { mDao.upsertUserProfile(userProfile) }
            callback(true)
        } catch (e: Exception) {
            context.handleError(e)
        }
    }

    override suspend fun wechatUnBind(
        activity: FragmentActivity,
        organizationId: Long,
        callback: (Boolean) -> Unit
    ) {
        // The unbind task is started only from the dialog's confirm handler, on the main
        // dispatcher, so nothing changes until the user confirms.
        val alert = ConfirmDialog()
        alert.configure(
            "解除绑定微信账号",
            "解除后将无法进行快速微信登录操作",
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.ok)
        )
        alert.showWithConfirm(activity.supportFragmentManager, "ConfirmLoginWechat") {
            AsyncExecutors.scope.launch(Dispatchers.Main) {
                WechatUnbindTask(this@ProfileRepository, organizationId, callback).run()
            }
        }
    }

    /**
     * A new loop starts only when no job exists or the previous one was cancelled, so calling this
     * while a loop is running does nothing. Each round fetches the profile only when none is
     * cached but always forces the quota. Results are discarded, and a failed round does not end
     * the loop, because both methods return Failure instead of throwing.
     */
    override fun startPeriodicSync(initialDelayMillis: Long, intervalMillis: Long) {
        if (periodicSyncJob == null || periodicSyncJob?.isCancelled == true) {
            periodicSyncJob =
                AsyncExecutors.scope.launch {
                    delay(initialDelayMillis)
                    while (true) {
                        getUserProfile(false)
                        getQuota(true)
                        delay(intervalMillis)
                    }
                }
        }
    }

    override fun cancelPeriodicSync() {
        // The reference is left in place; startPeriodicSync sees isCancelled and can launch a
        // fresh loop.
        periodicSyncJob?.cancel()
    }
}

package com.tencent.dcloud.common.protocol.iblock.profile

import android.app.Application
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.SendSmsCode

import kotlinx.coroutines.flow.Flow

import app.service.ComponentLifecycle

interface IBProfile : ComponentLifecycle {
    /**
     * Redeclared only to state the type as Application; the getter still returns super's value, so
     * implementers need not override it.
     */
    override val context: Application
        get() = super.context
    val userProfileIn: UserProfile?
    val userProfileFlow: Flow<UserProfile?>
    val quotaFlow: Flow<Quota?>

    /**
     * 微信相关
     */
    suspend fun wechatBind(
        activity: FragmentActivity,
        organizationId: Long,
        authCode: String,
        block: (Boolean) -> Unit,
    )

    suspend fun wechatUnBind(
        activity: FragmentActivity,
        organizationId: Long,
        block: (Boolean) -> Unit,
    )

    suspend fun getUserProfile(refresh: Boolean = false): SMHResult<UserProfile?>
    /**
     * Defaults differ: getUserProfile uses refresh = false but getQuota uses refresh = true, so
     * plain calls behave oppositely.
     */
    suspend fun getQuota(refresh: Boolean = true): SMHResult<Quota?>

    /**
     * By default the first run has no delay, then it repeats every 20 * 1000 = 20000, in the same
     * unit as delay.
     */
    fun startPeriodicSync(delay: Long = 0, period: Long = 20 * 1000)
    fun cancelPeriodicSync()

    suspend fun updateAvatar(
        uri: Uri,
    ): SMHResult<String>

    suspend fun updateNickname(
        nickname: String,
    ): SMHResult<String>

    suspend fun sendSmsCode(
        countryCode: String,
        phoneNumber: String,
        captchaTicket: String,
        captchaRandstr: String,
    ): SMHResult<SendSmsCode>

    suspend fun verifySmsCode(
        countryCode: String,
        phoneNumber: String,
        code: String,
    ): SMHResult<Unit>

    suspend fun updateWechatUser(
        userId: String,
        organizationId: Long,
        wechatUser: com.tencent.cloud.smh.user.model.UserProfile.WechatUser?
    )
}

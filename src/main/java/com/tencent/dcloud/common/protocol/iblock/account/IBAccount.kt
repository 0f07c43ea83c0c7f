/*
 * Account component contract for logging in by SMS code, SSO, WeChat, QR-code confirmation or the
 * Yufu flow, creating a company, and logging out. Most operations are suspend functions, many
 * returning SMHResult, so they run inside a coroutine. Current state is read through isLoggedIn,
 * userId, userToken and mainSpace, and UserObserver instances can be registered to follow login
 * and logout.
 */
package com.tencent.dcloud.common.protocol.iblock.account

import androidx.fragment.app.FragmentActivity
import app.service.ComponentLifecycle
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.LoginIdentity
import com.tencent.cloud.smh.user.model.PaaSLoginIdentity
import com.tencent.cloud.smh.user.model.PaasSpace
import com.tencent.cloud.smh.user.model.SendSmsCodeType
import com.tencent.cloud.smh.user.model.SsoProtocolList
import com.tencent.cloud.smh.user.model.SsoUrlBean
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.NoCache
import com.tencent.mm.opensdk.openapi.IWXAPI

interface IBAccount : ComponentLifecycle {
    companion object {
        /**
         * Shared state string for the Yufu login; compare against this constant rather than
         * repeating the literal.
         */
        const val STATE_YUFU_LOGIN_TCLOUD = "yufulogin_tclouddisk"
    }

    /**
     * Unregister with the same observer instance that was registered to stop its callbacks.
     */
    fun registerAccountObserver(observer: UserObserver)
    fun unregisterAccountObserver(observer: UserObserver)

    val userTokenProvider: UserTokenProvider

    /**
     * Both captcha fields default to null, so calls without a captcha omit them;
     * loginPaaSWithSMSCode takes the same inputs but yields a PaaSLoginIdentity.
     */
    suspend fun loginWithSMSCode(
        countryCode: String,
        phoneNumber: String,
        code: String,
        deviceName: String,
        captchaTicket: String? = null,
        captchaRandstr: String? = null
    ): SMHResult<LoginIdentity>

    suspend fun loginPaaSWithSMSCode(
        countryCode: String,
        phoneNumber: String,
        code: String,
        deviceName: String,
        captchaTicket: String? = null,
        captchaRandstr: String? = null
    ): SMHResult<PaaSLoginIdentity>

    suspend fun loginWithLocalStore(): SMHResult<Unit>

    suspend fun getSsoProtocol(corpId: String): SMHResult<SsoProtocolList>
    suspend fun getSsoUrl(corpId: String, ssoWay: String? = null): SMHResult<SsoUrlBean>

    /**
     * code follows the optional ssoWay, so callers that omit ssoWay must pass code by name.
     */
    suspend fun verifySsoCode(corpId: String, ssoWay: String? = null, code: String): SMHResult<LoginIdentity>

    suspend fun verifyWechat(
        code: String,
        countryCode: String? = null,
        phoneNumber: String? = null,
        smsCode: String? = null
    ): SMHResult<LoginIdentity>

    /**
     * type defaults to the literal tenantName; the three phone-related fields are optional and
     * default to null.
     */
    suspend fun verifyYufuCode(
        tenantName: String,
        code: String,
        type: String = "tenantName",
        countryCode: String? = null,
        phoneNumber: String? = null,
        smsCode: String? = null
    ): SMHResult<LoginIdentity>

    suspend fun createCompany(
        orgName: String,
        business: String,
        role: String? = null,
        scale: String? = null
    ): SMHResult<LoginIdentity>

    suspend fun sendSMSCode(
        countryCode: String,
        phoneNumber: String,
        type: SendSmsCodeType = SendSmsCodeType.SIGN_IN,
        captchaTicket: String? = null,
        captchaRandstr: String? = null
    ): SMHResult<Unit>

    suspend fun logout()

    val isLoggedIn: Boolean

    fun clearLoginLocalStore()

    /**
     * These return non-null types, unlike the nullable userId and userToken properties declared
     * below.
     */
    fun ensureUserToken(): UserToken
    fun ensureUserId(): String

    fun dump2MiniProgram()

    val mainSpace: PaasSpace?

    val userId: String?
    val userToken: UserToken?

    suspend fun checkOfficialFree(): Boolean

    suspend fun scanQRCodeVerifyLogin(code: String): SMHResult<Unit>
    suspend fun scanQRCodeConfirmLogin(code: String): SMHResult<Unit>
    suspend fun scanQRCodeCancelLogin(code: String): SMHResult<Unit>

    /**
     * The result comes back through block as a nullable String, not as a return value.
     */
    suspend fun loginYufu(activity: FragmentActivity, type: Int, paramName: String, block: (String?) -> Unit)

    val wxApi: IWXAPI
    suspend fun loginWechat(callback: WeChatCallback?)
    suspend fun authWechat(activity: FragmentActivity, callback: WeChatCallback)

    interface WeChatCallback {
        suspend fun onCallback(errCode: Int, code: String?, countryCode: String?)
    }

    /**
     * Mutable holder pairing an SSO code with an optional ssoWay; marked NoCache like AreaCode.
     */
    class SsoCode : NoCache {
        var ssoWay: String? = null
        var code: String = ""
    }
}

/*
 * Signs users in through SMS codes, SSO, WeChat and Yufu flows, keeps the resulting token, and
 * tells registered observers about login and logout. Each successful login builds a UserToken
 * stamped with the current time, persists it with localStore.saveUserToken, then passes it to
 * updateUserToken, which records it in userSession and calls onUserLogin on every observer.
 * userSession guards both the session token and the observer list, and registration, login
 * notification and logout all lock on it. Getters such as userId, isLoggedIn and ensureUserToken
 * read localStore.currentUserToken, not userSession. Most network methods report failure as
 * SMHResult.Failure instead of throwing.
 */
package app.account

import android.app.Activity
import android.content.Intent
import android.webkit.CookieManager
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.LoginIdentity
import com.tencent.cloud.smh.user.model.PaaSLoginIdentity
import com.tencent.cloud.smh.user.model.PaasSpace
import com.tencent.cloud.smh.user.model.RegisterOfficialFreeRequest
import com.tencent.cloud.smh.user.model.SendSmsCodeType
import com.tencent.cloud.smh.user.model.SsoProtocolList
import com.tencent.cloud.smh.user.model.SsoUrlBean
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.cofile.R
import com.tencent.dcloud.base.DeviceUtils
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SecureWebActivity
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import wechat.WeChatAuth
import app.api.ApiException2
import errors.ErrorCodeException
import app.activity.ResultLauncher
import app.activity.handleError
import app.dialog.ConfirmDialog
import app.log.Logger2
import app.service.AsyncExecutors
import app.service.BlockRegistry
import app.service.findBlock
import app.usertoken.AccountTokenProvider
import app.usertoken.UserSession
import app.usertoken.UserTokenStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountImpl : IBAccount {

    /**
     * Holds the token observers were last told about plus the observer list, and is the monitor
     * that all observer access synchronizes on.
     */
    val userSession = UserSession()

    /**
     * Persisted token storage; its currentUserToken is what the public getters read.
     */
    val localStore = UserTokenStore()

    /**
     * Built from this instance and localStore, then shared with userCollection and exposed through
     * userTokenProvider.
     */
    val tokenProvider = AccountTokenProvider(this, localStore)

    /**
     * Instance calls (official-free check, company creation, QR login) go through this
     * provider-backed collection, while the other server calls use the static SMHUserCollection
     * functions that take only a context.
     */
    val userCollection = SMHUserCollection(context, tokenProvider)

    /**
     * Does not persist anything, so callers save the token first. Observers run synchronously on
     * the caller's thread while the lock is held, so a slow observer delays the login call's
     * return, and the elapsed time is logged.
     */
    fun updateUserToken(userToken: UserToken) {
        synchronized (userSession) {
            userSession.token = userToken
            val users = userSession.observers
            val start = System.currentTimeMillis()
            Logger2.debug("observer start")
            for (it in users) {
                it.onUserLogin(userToken)
            }
            val end = System.currentTimeMillis()
            Logger2.debug("observer end:${end - start}")
        }
    }

    override suspend fun authWechat(
        activity: FragmentActivity,
        callback: IBAccount.WeChatCallback
    ) {
        // When WeChat is unavailable this returns silently and the callback is never invoked.
        if (!WeChatAuth.isWxAvailable()) return
        val tips = ConfirmDialog()
        tips.configure(
            "授权绑定微信账号",
            "授权绑定后可快速通过微信进行账号登录",
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.ok)
        )
        // The lambda runs only when the user confirms, and it sends the request from a coroutine
        // on the main dispatcher in AsyncExecutors.scope, not in the caller's coroutine.
        tips.showWithConfirm(
            activity.supportFragmentManager,
            "ConfirmLoginWechat"
        ) {
            AsyncExecutors.scope.launch(context = Dispatchers.Main) {
                val wechatAuth = WeChatAuth.getInstance()
                // The callback lives on the shared WeChatAuth singleton, so it replaces whatever
                // callback an earlier request set.
                wechatAuth.callback = callback
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "cofile_auth"
                wechatAuth.getWxApi().sendReq(req)
            }
        }
    }

    /**
     * Errors are shown through handleError and reported as false, so a caller sees the same value
     * for a failed check and a negative answer.
     */
    override suspend fun checkOfficialFree(): Boolean {
        try {
            return userCollection.checkOfficialFree()
        } catch (e: Exception) {
            context.handleError(e)
            return false
        }
    }

    /**
     * Clears only persisted state; unlike logout it leaves userSession.token set, notifies no
     * observers and keeps WebView cookies.
     */
    override fun clearLoginLocalStore() {
        localStore.currentUserToken = null
        localStore.store.clear()
    }

    override suspend fun createCompany(
        orgName: String,
        business: String,
        role: String?,
        scale: String?
    ): SMHResult<LoginIdentity> {
        // The device name doubles as the device id, and the token is built without capacity or
        // spaces, unlike loginPaaSWithSMSCode.
        return try {
            val data = RegisterOfficialFreeRequest(
                orgName, business, role, scale
            )
            val deviceId = DeviceUtils.getDeviceName()
            val identity = userCollection.verifySmsCodeOfficialFree(context, data, deviceId)
            val userToken = UserToken(
                identity.userId, identity.token, System.currentTimeMillis(), identity.expiresIn
            )
            localStore.saveUserToken(userToken)
            updateUserToken(
                userToken
            )
            SMHResult.Success(identity)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    /**
     * Creates a separate IWXAPI from the registry context instead of using the one held by
     * WeChatAuth, and does not wait for any result.
     */
    override fun dump2MiniProgram() {
        if (!WeChatAuth.isWxAvailable()) return
        val api = WXAPIFactory.createWXAPI(BlockRegistry.getInstance().context, "YOUR_WECHAT_APP_ID")
        val args = WXLaunchMiniProgram.Req()
        args.userName = "YOUR_MINI_PROGRAM_ID"
        api.sendReq(args)
    }

    /**
     * Throws ApiException2 when no token is loaded, while ensureUserToken throws a plain
     * Throwable, which a catch of Exception does not intercept.
     */
    override fun ensureUserId(): String {
        val userToken = localStore.currentUserToken ?: throw ApiException2("UserIdIsNull")
        return userToken.userId
    }

    override fun ensureUserToken(): UserToken {
        return localStore.currentUserToken ?: throw Throwable("UserTokenIsNull")
    }

    /**
     * Throws when no token is loaded; returns null when logged in but spaces is null or no space
     * has the tag "main".
     */
    override val mainSpace: PaasSpace?
        get() {
            val userToken = localStore.currentUserToken ?: throw Throwable("UserTokenIsNull")
            return userToken.spaces?.firstOrNull { it.spaceTag == "main" }
        }

    /**
     * Needs no logged-in user because it uses the static collection call; the exception is printed
     * and returned as Failure.
     */
    override suspend fun getSsoProtocol(corpId: String): SMHResult<SsoProtocolList> {
        try {
            val result = SMHUserCollection.getSsoProtocol(context, corpId)
            return SMHResult.Success(result)
        } catch (e: Exception) {
            e.printStackTrace()
            return SMHResult.Failure(e)
        }
    }

    override suspend fun getSsoUrl(corpId: String, ssoWay: String?): SMHResult<SsoUrlBean> {
        try {
            val result = SMHUserCollection.getSsoUrl(context, corpId, ssoWay)
            return SMHResult.Success(result)
        } catch (e: Exception) {
            e.printStackTrace()
            return SMHResult.Failure(e)
        }
    }

    /**
     * Does not check validity, so it can return the id of an expired token that
     * loginWithLocalStore loaded.
     */
    override val userId: String?
        get() = localStore.currentUserToken?.userId

    override val userToken: UserToken?
        get() = localStore.currentUserToken

    /**
     * True only when a token is loaded and its isValid() passes; a token restored from storage but
     * expired gives false.
     */
    override val isLoggedIn: Boolean
        get() {
            val userToken = localStore.currentUserToken
            if (userToken != null && userToken.isValid()) {
                return true
            }
            return false
        }

    /**
     * Unlike the other logins, this copies capacity and spaces from the identity into the token,
     * which is what gives mainSpace something to find.
     */
    override suspend fun loginPaaSWithSMSCode(
        countryCode: String,
        phoneNumber: String,
        code: String,
        deviceName: String,
        captchaTicket: String?,
        captchaRandstr: String?
    ): SMHResult<PaaSLoginIdentity> {
        try {
            val identity = SMHUserCollection.paasVerifySmsCode(
                context,
                "",
                countryCode,
                phoneNumber,
                code,
                deviceName
            )
            val userToken = UserToken(
                identity.userId,
                identity.token,
                System.currentTimeMillis(),
                identity.expiresIn,
                identity.capacity,
                identity.spaces
            )
            localStore.saveUserToken(userToken)
            updateUserToken(
                userToken
            )
            return SMHResult.Success(identity)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * A null callback keeps whatever callback is already set on the WeChatAuth singleton. Failures
     * while sending are logged and not rethrown.
     */
    override suspend fun loginWechat(callback: IBAccount.WeChatCallback?) {
        if (!WeChatAuth.isWxAvailable()) return
        val wechatAuth = WeChatAuth.getInstance()
        try {
            callback?.let {
                wechatAuth.callback = it
            }
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "cofile_auth"
            wechatAuth.getWxApi().sendReq(req)
            Logger2.debug("loginWechat")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.debug("loginWechat error ${e.message}")
        }
    }

    /**
     * Restores a session from the persisted keys. userid, token, startTime and expiredIn are
     * required, with -1 marking a missing number, while capacity and spaces stay optional. For
     * example, a stored startTime with no expiredIn gives -1 from getInt, so no token is built and
     * Failure is returned.
     */
    override suspend fun loginWithLocalStore(): SMHResult<Unit> {
        val userId = localStore.store.getString("userid")
        val token = localStore.store.getString("token")
        val startTime = localStore.store.getLong("startTime", -1L)
        val expiresIn = localStore.store.prefs.getInt("expiredIn", -1)
        val capacity = localStore.store.getString("capacity")
        val spacesString = localStore.store.getString("spaces")
        val spaces =
            spacesString?.let { Gson().fromJson(it, Array<PaasSpace>::class.java).toList() }
        var userToken: UserToken? = null
        if (userId != null && token != null && startTime != -1L && expiresIn != -1) {
            userToken = UserToken(userId, token, startTime, expiresIn, capacity, spaces)
        }
        // The loaded token is kept even when it is expired, so userToken and userId return it
        // while isLoggedIn is false; observers are notified only for a valid token.
        this.localStore.currentUserToken = userToken
        if (userToken != null && userToken.isValid()) {
            updateUserToken(userToken)
            return SMHResult.Success(Unit)
        }
        return SMHResult.Failure(ErrorCodeException("InvalidUserToken"))
    }

    override suspend fun loginWithSMSCode(
        countryCode: String,
        phoneNumber: String,
        code: String,
        deviceName: String,
        captchaTicket: String?,
        captchaRandstr: String?
    ): SMHResult<LoginIdentity> {
        try {
            // The captcha values are passed by name, and the token again carries no capacity or
            // spaces.
            val identity = SMHUserCollection.verifySmsCode(
                context,
                countryCode,
                phoneNumber,
                code,
                deviceName,
                captchaTicket = captchaTicket,
                captchaRandstr = captchaRandstr
            )
            val userToken = UserToken(
                identity.userId, identity.token, System.currentTimeMillis(), identity.expiresIn
            )
            localStore.saveUserToken(userToken)
            updateUserToken(
                userToken
            )
            return SMHResult.Success(identity)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    override suspend fun loginYufu(
        context: FragmentActivity,
        type: Int,
        tenantCode: String,
        callback: (String?) -> Unit
    ) {
        // The loading indicator is shown and hidden only for a BaseActivity, and the lookup below
        // runs between the two toggles.
        if (context is BaseActivity) context.toggleLoading(true)
        var yufuResult: String? = null
        try {
            // type 0 looks the endpoint up by tenant, anything else by domain
            yufuResult = if (type == 0) {
                // Uses this.context because the context parameter is the activity and shadows the
                // property.
                SMHUserCollection.getYufuEndpointByTenant(this.context, tenantCode)
            } else {
                SMHUserCollection.getYufuEndpointByDomain(this.context, tenantCode)
            }
        } catch (e: Exception) {
            Logger2.infoTagged("AccountImpl", "exception = ${e.message}")
            e.printStackTrace()
            // The error is shown from a coroutine in the activity's lifecycleScope, and yufuResult
            // stays null, so the callback then gets null.
            context.lifecycleScope.launch {
                context.handleError(e)
            }
        }
        if (context is BaseActivity) context.toggleLoading(false)
        Logger2.infoTagged("AccountImpl", "yufuResult = $yufuResult")
        if (yufuResult == null) {
            callback(null)
        } else {
            // With an endpoint but an activity that is not a BaseActivity, nothing is launched and
            // the callback is never invoked.
            if (context is BaseActivity) {
                val intent = Intent(context, SecureWebActivity::class.java)
                intent.putExtra("title", ResourcesUtils.getString(R.string.app_name))
                intent.putExtra("url", yufuResult)
                context.activityLauncher.launch(intent, object : ResultLauncher.ResultCallback<ActivityResult> {
                    override fun onActivityResult(result: ActivityResult) {
                        // On RESULT_OK the callback gets the "code" extra, which may itself be
                        // null; any other result code gives null.
                        if (result.resultCode == Activity.RESULT_OK) {
                            val returnSSOKey = result.data?.getStringExtra("state")
                            val ssoCode = result.data?.getStringExtra("code")
                            callback(ssoCode)
                        } else {
                            callback(null)
                        }
                    }
                })
            }
        }
    }

    /**
     * Observers are told only if the session held a token. The store and cookies are cleared only
     * if a persisted token is loaded, so after clearLoginLocalStore the early return skips
     * clearing cookies.
     */
    override suspend fun logout() {
        synchronized(this) {
            synchronized(userSession) {
                if (userSession.token != null) {
                    userSession.token = null
                    val users = userSession.observers
                    for (it in users) {
                        it.onUserLogout()
                    }
                }
            }
            if (localStore.currentUserToken == null) return
            localStore.currentUserToken = null
            localStore.store.clear()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        }
    }

    /**
     * Duplicates are ignored. A new observer gets onUserLogin at once when a session token exists,
     * and because this holds the same lock as updateUserToken, it cannot miss a login that happens
     * concurrently.
     */
    override fun registerAccountObserver(observer: UserObserver) {
        synchronized(userSession) {
            if (!userSession.observers.contains(observer)) {
                userSession.observers.add(observer)
                val currentToken = userSession.token
                if (currentToken != null) {
                    observer.onUserLogin(currentToken)
                }
            }
        }
    }

    /**
     * The current organization id comes from the IBOrganization block; any Exception from that
     * lookup or from the server call is returned as Failure.
     */
    override suspend fun scanQRCodeCancelLogin(qrCodeContent: String): SMHResult<Unit> {
        try {
            val organizationId =
                findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            userCollection.cancelLoginQRCode(organizationId, qrCodeContent)
            return SMHResult.Success(Unit)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Same pattern as scanQRCodeCancelLogin, but confirms the login that the scanned code stands
     * for.
     */
    override suspend fun scanQRCodeConfirmLogin(qrCodeContent: String): SMHResult<Unit> {
        try {
            val organizationId =
                findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            userCollection.confirmLoginQRCode(organizationId, qrCodeContent)
            return SMHResult.Success(Unit)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Same pattern again; this call checks the scanned code with the server for the current
     * organization.
     */
    override suspend fun scanQRCodeVerifyLogin(qrCodeContent: String): SMHResult<Unit> {
        try {
            val organizationId =
                findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            userCollection.verifyLoginQRCode(organizationId, qrCodeContent)
            return SMHResult.Success(Unit)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Any Exception is returned as Failure, and nothing here touches the token or observers.
     */
    override suspend fun sendSMSCode(
        countryCode: String,
        phoneNumber: String,
        type: SendSmsCodeType,
        captchaTicket: String?,
        captchaRandstr: String?
    ): SMHResult<Unit> {
        try {
            SMHUserCollection.sendSMSCode(context, countryCode, phoneNumber, type, captchaTicket, captchaRandstr)
            return SMHResult.Success(Unit)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Removing an observer that was never registered has no effect.
     */
    override fun unregisterAccountObserver(observer: UserObserver) {
        synchronized(userSession) {
            userSession.observers.remove(observer)
        }
    }

    override suspend fun verifySsoCode(
        corpId: String,
        ssoWay: String?,
        code: String
    ): SMHResult<LoginIdentity> {
        try {
            // Exchanges the SSO code for an identity; the resulting token is stored and announced
            // like every other login.
            val loginIdentity =
                SMHUserCollection.verifySsoCode(context, corpId, ssoWay, code)
            val userToken = UserToken(
                loginIdentity.userId,
                loginIdentity.token,
                System.currentTimeMillis(),
                loginIdentity.expiresIn
            )
            localStore.saveUserToken(userToken)
            updateUserToken(
                userToken
            )
            return SMHResult.Success(loginIdentity)
        } catch (e: Exception) {
            e.printStackTrace()
            return SMHResult.Failure(e)
        }
    }

    override suspend fun verifyWechat(
        code: String,
        countryCode: String?,
        phoneNumber: String?,
        smsCode: String?
    ): SMHResult<LoginIdentity> {
        try {
            // The phone and SMS fields are optional and passed through unchanged; the device name
            // is sent as the device id.
            val deviceId = DeviceUtils.getDeviceName()
            val identity =
                SMHUserCollection.verifyWechatCode(context, code, countryCode, phoneNumber, smsCode, deviceId)
            val userToken =
                UserToken(
                    identity.userId,
                    identity.token,
                    System.currentTimeMillis(),
                    identity.expiresIn
                )
            localStore.saveUserToken(userToken)
            updateUserToken(userToken)
            return SMHResult.Success(identity)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    override suspend fun verifyYufuCode(
        tenantName: String,
        code: String,
        type: String,
        countryCode: String?,
        phoneNumber: String?,
        smsCode: String?
    ): SMHResult<LoginIdentity> {
        try {
            // Builds the token the same way as verifyWechat; the exception is printed before being
            // returned as Failure.
            val deviceId = DeviceUtils.getDeviceName()
            val identity = SMHUserCollection.verifyYufuCode(
                context, tenantName, code, type, countryCode, phoneNumber, smsCode, deviceId
            )
            val userToken = UserToken(
                identity.userId, identity.token, System.currentTimeMillis(), identity.expiresIn
            )
            localStore.saveUserToken(userToken)
            updateUserToken(
                userToken
            )
            return SMHResult.Success(identity)
        } catch (e: Exception) {
            e.printStackTrace()
            return SMHResult.Failure(e)
        }
    }

    /**
     * This is the same provider instance that userCollection was built with.
     */
    override val userTokenProvider: UserTokenProvider
        get() = tokenProvider

    /**
     * Each read returns the singleton's API object, the same one the WeChat login requests are
     * sent through.
     */
    override val wxApi: IWXAPI
        get() = WeChatAuth.getInstance().getWxApi()

}

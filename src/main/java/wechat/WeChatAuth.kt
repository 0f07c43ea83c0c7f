/*
 * Wraps the WeChat open SDK for login. A lazily created shared instance registers the app's API
 * object. login then checks that the client is installed and recent enough, sends an auth request
 * tagged with a fixed state and stores the caller's callback. Responses delivered later through
 * handleWechatResp or handleShareResp go to handleLoginResp, which passes the code on only when
 * the state matches, and null responses report -1 to the stored callback.
 */
package wechat

import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.files2.showToastRes
import app.log.Logger2
import app.service.BlockRegistry

/**
 * 微信登录认证
 *
 */
class WeChatAuth {
    companion object {
        /**
         * Written only inside the companion lock in getInstance.
         */
        private var instance: WeChatAuth? = null

        /**
         * initWxApi runs inside the lock, so mWxApi is assigned before getInstance hands out the
         * instance.
         */
        fun getInstance(): WeChatAuth {
            synchronized(this) {
                if (instance == null) {
                    instance = WeChatAuth()
                    instance!!.initWxApi()
                }
            }
            return instance!!
        }

        /**
         * Each failed check shows its own toast and returns false, and an exception thrown by the
         * SDK counts as unavailable.
         */
        fun isWxAvailable(): Boolean {
            var isAvailable = false
            try {
                isAvailable = WeChatAuth.getInstance().getWxApi()
                    .isWXAppInstalled()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (!isAvailable) {
                BlockRegistry.getInstance().context.showToastRes(R.string.share_wechat_no_install)
                return false
            }

            // 检查微信版本是否支持所需的接口
            try {
                isAvailable = WeChatAuth.getInstance().getWxApi()
                    .wxAppSupportAPI >= 553779201
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                isAvailable = false
            }
            if (!isAvailable) {
                BlockRegistry.getInstance().context.showToastRes(R.string.wx_update_first)
                return false
            }
            return true
        }
    }

    suspend fun handleLoginResp(resp: SendAuth.Resp) {
        Logger2.info("handleLoginResp resp = " + resp.errCode)
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only successful responses carrying the state sent by login reach the callback with a
            // code; other states are dropped silently, and errors are reported with their code.
            if ("cofile_auth" == resp.state) {
                Logger2.debug("wechatLogin code received")
                callback?.onCallback(resp.errCode, resp.code, resp.country)
            }
        } else {
            callback?.onCallback(resp.errCode, null, null)
        }
    }

    /**
     * Only login responses are acted on, and any other non-null response is only logged.
     * Exceptions from the callback are logged and swallowed.
     */
    suspend fun handleWechatResp(resp: BaseResp?) {
        try {
            if (resp != null) {
                Logger2.info("handleWechatResp resp = " + resp.errCode)
                if (resp is SendAuth.Resp) {
                    handleLoginResp(resp)
                }
            } else {
                Logger2.info("handleWechatResp resp = null")
                callback?.onCallback(-1, null, null)
            }
        } catch (e: Exception) {
            Logger2.error("handleWechatResp e = " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * This works like handleWechatResp, except that share responses are matched and left
     * unhandled.
     */
    suspend fun handleShareResp(resp: BaseResp?) {
        try {
            if (resp != null) {
                Logger2.info("handleWechatResp resp = " + resp.errCode)
                if (resp is SendAuth.Resp) {
                    handleLoginResp(resp)
                } else if (resp is SendMessageToWX.Resp) {
                    // 分享结果暂不处理
                }
            } else {
                Logger2.info("handleWechatResp resp = null")
                callback?.onCallback(-1, null, null)
            }
        } catch (e: Exception) {
            Logger2.error("handleWechatResp e = " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Set by initWxApi, which getInstance runs right after construction.
     */
    private lateinit var mWxApi: IWXAPI
    /**
     * The callback is stored only after sendReq returns and only when it is non-null, so a null
     * argument keeps any earlier callback. If the client check fails, the given callback gets -1
     * right away.
     */
    suspend fun login(wxCallback: IBAccount.WeChatCallback?) {
        //检查微信客户端是否可用
        if (isWxAvailable()) {
            try {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // This must match the state that handleLoginResp compares, or successful responses
                // are dropped without a callback.
                req.state = "cofile_auth"
                req.transaction = "au" //用于标识本次请求
                mWxApi.sendReq(req)
                if (wxCallback != null) {
                    this.callback = wxCallback
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            wxCallback?.onCallback(-1, null, null)
        }
    }

    fun getWxApi(): IWXAPI {
        return mWxApi
    }

    /**
     * Shared by login and the response handlers, and never cleared here, so later responses reach
     * the same callback.
     */
    var callback: IBAccount.WeChatCallback? = null
    private fun initWxApi() {
        mWxApi = WXAPIFactory.createWXAPI(
            BlockRegistry.getInstance().context,
            "YOUR_WECHAT_APP_ID", false
        )
        Logger2.debug("appkey = YOUR_WECHAT_APP_ID")
        mWxApi.registerApp("YOUR_WECHAT_APP_ID")
    }
}

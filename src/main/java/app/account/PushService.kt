/*
 * Configures the XG push SDK and registers the device in onCreate, then binds or clears the
 * signed-in account through the same logging callback. Separately, it decides when to show a guide
 * for enabling notifications, keeping the last show time per category in MMKV.
 */
package app.account

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.log.Logger2
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.OnReceivePush
import com.tencent.mmkv.MMKV

object PushService : IBPush {
    /**
     * Registration and account calls share this callback, and it only logs the outcome, so a
     * failure reaches no caller.
     */
    private val callback = PushCallback()

    private class PushCallback : XGIOperateCallback {

        override fun onSuccess(p0: Any?, flag: Int) {
            Logger2.debugTagged("Push","注册成功，flag=$flag 设备token:$p0")
        }

        override fun onFail(p0: Any?, errorCode: Int, msg: String?) {
            Logger2.debugTagged("Push","注册失败，错误码:$errorCode 错误信息：$msg")
        }
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        Logger2.debugTagged("Push", "准备初始化Push........")
        // Every config call runs before registerPush so that the settings apply to that
        // registration.
        XGPushConfig.enableDebug(context, false)
        XGPushConfig.enableOtherPush(context, true)
        XGPushConfig.enableShowInMsg(context, false)
        XGPushConfig.setMzPushAppId(context, "YOUR_MZ_PUSH_APP_ID")
        XGPushConfig.setMzPushAppKey(context, "YOUR_MZ_PUSH_APP_KEY")
        XGPushManager.registerPush(context, callback)
        Logger2.debugTagged("Push", "Push初始化完成........")
    }
    override fun setPushListener(listener: OnReceivePush) {
    }

    override val token: String
        get() = XGPushConfig.getToken(context)

    override fun setPushUin(uid:String, uin: Long) {
        val accounts = ArrayList<XGPushManager.AccountInfo>()
        // Binds one custom account keyed as uid_uin; for example, uid "a" and uin 42 give "a_42".
        accounts.add(XGPushManager.AccountInfo(XGPushManager.AccountType.CUSTOM.value, uid+"_"+uin))
        XGPushManager.upsertAccounts(context,accounts,callback)

    }

    override fun delAccounts(){
        XGPushManager.clearAccounts(context,callback)
    }

    override fun setPushGuidShow(category: Int) {
        // This key must match the one read in pushGuideNeedShow, which measures the elapsed time
        // from this stamp.
        val key = "push_has_open_${category}"
        MMKV.mmkvWithID("default_name_mmkv").putLong(key, System.currentTimeMillis())
    }

    /**
     * Thirty days in milliseconds, 2,592,000,000; the Long operand makes the final multiplication
     * Long so the product does not overflow Int.
     */
    private const val MAX_SHOW_TIME = 30 * 24 * 60 * 60 * 1000L

    /**
    category 为 1 时只在从未显示过时显示，其他类型距上次显示超过 30 天后再次显示
     */
    override fun pushGuideNeedShow(category: Int): Boolean {
        // When notifications are already enabled, no category's guide is shown.
        if (notificationIsOn()) {
            return false
        }
        val key = "push_has_open_${category}"
        // A missing key reads as 0, which means the guide was never shown.
        val time = MMKV.mmkvWithID("default_name_mmkv").getLong(key, 0)
        if (category == 1) { return time <= 0 }
        // For example, a stamp 31 days old gives a difference above MAX_SHOW_TIME, so the result
        // is true; a stamp exactly 30 days old gives false.
        return System.currentTimeMillis() - time > MAX_SHOW_TIME
    }

    override fun notificationIsOn() : Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}

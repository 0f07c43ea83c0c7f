package com.tencent.dcloud.block.push

import android.content.Context
import android.net.Uri
import app.deviceinfo.ActivityStack
import app.log.Logger2
import com.tencent.android.tpush.XGLocalMessage
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushManager
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import org.json.JSONObject

class PushMessageReceiver : XGPushBaseReceiver() {

    val tag = "PushMessageReceiver"
    val jumpUrlFormat = "cofile://%s/main?path=/biz_common_impl/message&message_type=%d"

    /** 消息透传 */
    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        Logger2.debugTagged(tag, "content=${message?.toString()}")
        // A null message is logged and then dropped, with no notification.
        message ?: return
        Logger2.debugTagged(tag, "当前应用处于后台：${ActivityStack.enabled}")
        // Only show a local notification while the app is in the background
        if (ActivityStack.enabled) {
            val customContent = message.customContent
            // A missing customContent, malformed JSON or an absent key all give type 0; for
            // example, {"message_type":3} gives 3, and a non-numeric value falls back to 0.
            val type: Int = if (customContent != null) {
                try {
                    val json = JSONObject(customContent)
                    json.optInt("message_type", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            } else {
                0
            }
            // When context is null, the link is still built, using the fixed package name.
            val url = String.format(
                jumpUrlFormat,
                context?.packageName ?: "com.tencent.cofile",
                type,
            )
            val intent = Uri.parse(url).toString()
            // Title and content are copied from the pushed message, and the deep link becomes the
            // notification's intent; type, action_type and style_id are fixed numeric values.
            val local = XGLocalMessage().apply {
                this.type = 1
                title = message.title
                content = message.content
                action_type = 3
                this.intent = intent
                style_id = 0
            }
            // The result of posting is not checked, and nothing else happens after the
            // notification is added.
            XGPushManager.addLocalNotification(context, local)
        }
    }

    /**
     * This and the later result callbacks log the code p1 as received; there is no branching,
     * retry or storage based on it.
     */
    override fun onDeleteAccountResult(context: Context?, p1: Int, account: String?) {
        Logger2.debugTagged(tag, "p1=$p1 account=$account")
    }

    override fun onDeleteAttributeResult(context: Context?, p1: Int, account: String?) {
        Logger2.debugTagged(tag, "p1=$p1 account=$account")
    }

    override fun onDeleteTagResult(context: Context?, p1: Int, p2: String?) {
        Logger2.debugTagged(tag, "p1=$p1 tag=$p2")
    }

    /** 点击通知回调接口 */
    override fun onNotificationClickedResult(context: Context?, result: XGPushClickedResult?) {
        Logger2.debugTagged(tag, "content=${result?.content}")
    }

    /** 通知展示 */
    override fun onNotificationShowedResult(context: Context?, result: XGPushShowedResult?) {
        Logger2.debugTagged(tag, "content=${result?.content}")
    }

    override fun onQueryTagsResult(context: Context?, p1: Int, account: String?, p3: String?) {
        Logger2.debugTagged(tag, "p1=$p1 account=$account")
    }

    /** 注册结果 */
    override fun onRegisterResult(context: Context?, p1: Int, result: XGPushRegisterResult?) {
        // The registration token is only logged here; this receiver does not store it.
        Logger2.debugTagged(tag, "p1=$p1 token=${result?.token}")
    }

    override fun onSetAccountResult(context: Context?, p1: Int, account: String?) {
        Logger2.debugTagged(tag, "p1=$p1 account=$account")
    }

    override fun onSetAttributeResult(context: Context?, p1: Int, account: String?) {
        Logger2.debugTagged(tag, "p1=$p1 account=$account")
    }

    override fun onSetTagResult(context: Context?, p1: Int, p2: String?) {
        Logger2.debugTagged(tag, "p1=$p1 tag=$p2")
    }

    override fun onUnregisterResult(context: Context?, p1: Int) {
        Logger2.debugTagged(tag, "p1=$p1")
    }
}

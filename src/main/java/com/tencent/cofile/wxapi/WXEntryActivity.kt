/*
 * Receives WeChat SDK callback intents and hands them to the IWXAPI from the WeChatAuth singleton,
 * with this activity as handler. Responses are then routed on a background coroutine to the
 * authorization or share handler while the activity finishes at once. Lifecycle overrides also
 * report to QAPM monitoring around their super calls.
 */
package com.tencent.cofile.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.service.AsyncExecutors
import kotlinx.coroutines.launch
import app.log.Logger2
import wechat.WeChatAuth

@QAPMInstrumented
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    @JvmField
    val tag: String = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the create span is closed at the end, so the
        // time spent in handleIntent is counted.
        QAPMTraceEngine.startTracing(WXEntryActivity::class.java.name)
        super.onCreate(savedInstanceState)
        Logger2.debugTagged(tag, "onCreate")
        val wxApi: IWXAPI = WeChatAuth.getInstance().getWxApi()
        // handleIntent may call back onReq or onResp on this activity; any Throwable is printed
        // and swallowed so onCreate still reaches its QAPM end markers.
        try {
            wxApi.handleIntent(intent, this)
        } catch (e: Throwable){
            e.printStackTrace()
        }
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger2.debugTagged(tag, "onNewIntent")
        val wxApi: IWXAPI = WeChatAuth.getInstance().getWxApi()
        try {
            wxApi.handleIntent(intent, this)
        } catch (e: Throwable){
            e.printStackTrace()
        }
    }

    override fun onResp(resp: BaseResp?) {
        Logger2.debugTagged(tag, "onResp=" + resp?.toString())
        // The handler runs in a launched coroutine, so finish below does not wait for it; a null
        // resp is ignored.
        AsyncExecutors.scope.launch {
            if (resp != null) {
                // "au" marks the transaction of an authorization request
                if ("au" == resp.transaction) {
                    WeChatAuth.getInstance().handleWechatResp(resp)
                } else {
                    WeChatAuth.getInstance().handleShareResp(resp)
                }
            }
        }
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, WXEntryActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Requests from WeChat are only logged; unlike onResp, this does not finish the activity.
     */
    override fun onReq(req: BaseReq?) {
        Logger2.debugTagged(tag, "req = " + req?.toString())
    }

    override fun onRestart() {
        // Begin marker before super and end marker after it, so the span covers the framework's
        // restart work.
        QAPMAppInstrumentation.activityRestartBeginIns(WXEntryActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(WXEntryActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(WXEntryActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(WXEntryActivity::class.java.name)
        super.onStop()
    }
}

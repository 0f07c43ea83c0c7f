/*
 * Hosts a web page in an AgentWeb view, titles the toolbar first from the launch extras and then
 * from the page, and sends back presses through the web history before closing. The page calls
 * native code through JavaScript confirm dialogs: messages prefixed "#js_invoke#" are parsed as
 * JSON and dispatched through the JsBridge helper, and replies are keyed by session and callback
 * id. initData2 creates agentWeb and jsHandler, and the lifecycle, key and script methods do
 * nothing while these are null. returnCode closes the page with values taken from a URL, and
 * loadJs evaluates a decrypted asset script in the page.
 */
package com.tencent.dcloud.common.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout

import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.tccsync.TccTeaEncryptDecrypt

import app.env.AppEnv
import app.service.EventBus
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import app.log.Logger2
import dns.DnsSdk
import app.share5.CommonAgentWebSettings
import app.share5.DeregisterApi
import app.share5.JsBridge
import app.share5.JsCallbackHandler
import app.share5.SecureWebViewClient
import app.share5.ValueCallbackAdapter
import app.share5.WebJsInitializer
import org.json.JSONException
import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

class SecureWebActivity : BaseActivity(R.layout.activity_web, false) {

    var agentWeb: AgentWeb? = null
    private var jsHandler: JsBridge? = null
    /**
     * Views keyed by resource id and filled on first lookup by findCachedView; a lookup that finds
     * no view is not stored, so it is tried again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()
    val initialized = AtomicBoolean(false)
    val lock = Any()

    override fun initData2(savedInstanceState: Bundle?) {
        // Setup runs only when an intent is present; without one, agentWeb and jsHandler stay
        // null.
        intent?.also { intent ->
            findCachedView<CosToolbar>(R.id.cosToolbar)!!.setTitleText(intent.getStringExtra("title").toString())

            // Each run builds a new DeregisterApi on the resolved environment's API host and
            // replaces whatever DeregisterApi.Holder held before.
            val env = AppEnv.resolveHost()
            DeregisterApi.Holder.api =
                DnsSdk.getRetrofit(env.apiHost).create(DeregisterApi::class.java)

            val url = intent.getStringExtra("url").toString()

            val container: ConstraintLayout = findViewById(R.id.webViewContainer)
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // chromeClient is a property set at construction, so it already exists when this
            // builder runs; ready() prepares the view without loading anything.
            val preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, params)
                .useDefaultIndicator()
                .setAgentWebWebSettings(CommonAgentWebSettings())
                .setWebViewClient(SecureWebViewClient(this))
                .setWebChromeClient(chromeClient)
                .createAgentWeb().ready()
            // Until this is set, onJsConfirm skips dispatch but still confirms the page's dialog.
            jsHandler = JsBridge(this)

            if (!TextUtils.isEmpty(url)) {
                // agentWeb is assigned only here, so with an empty url the back handling,
                // lifecycle forwarding, loadJs and evaluateJs all find it null and do nothing.
                agentWeb = preAgentWeb.go(url)
            }
        }
    }



    override fun initFragment(savedInstanceState: Bundle?) {
        // The back arrow first steps back in the web history and calls onBackPressed only when
        // there is no earlier page.
        findCachedView<CosToolbar>(R.id.cosToolbar)!!.setListener(object: CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                if (agentWeb?.back() == true) {
                    return
                }
                onBackPressed()
            }

        })
    }


    private val chromeClient = object : WebChromeClient() {
        // The page's title replaces the launch title; a null title leaves the toolbar as it was.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                findCachedView<CosToolbar>(R.id.cosToolbar)!!.setTitleText(title)
            }
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            return super.onJsAlert(view, url, message, result)
        }

        // Handled messages return true after result.confirm(), so the page's confirm() call
        // returns without a dialog being shown; every other message gets the default behaviour.
        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            Logger2.infoTagged(
                TAG,
                "onJsConfirm(), url: $url message: $message"
            )


            if (message == null) {
                return super.onJsConfirm(view, url, message, result)
            }

            val flag = "#js_invoke#"
            if (message.startsWith(flag)) {
                var sessionId: String? = null
                var callbackId = 0
                var funcName: String? = null
                var params: String? = null

                val invokeMessage = message.substring(flag.length)
                try {
                    // Fields are read in order, and a JSONException stops at the first missing or
                    // mistyped one, leaving the rest at null or 0. For example, if "funcName" is
                    // missing, funcName and params stay null and the error reply below goes out
                    // with the sessionId already read; a null sessionId is sent as the text
                    // "null".
                    val json = JSONObject(invokeMessage)
                    sessionId = json.getString("sessionId")
                    callbackId = json.getInt("callbackId")
                    funcName = json.getString("funcName")
                    params = json.getString("paramStr")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                jsHandler?.also { jsHandler ->
                    Logger2.infoTagged(
                        TAG,
                        "invoke: $callbackId $funcName $params"
                    )

                    if (funcName == null) {
                        jsHandler.sendError(sessionId.toString(), callbackId, "check_arg:funcName is null")
                        result?.confirm()
                        return true
                    }

                    // This name is answered with true at once and never reaches the helper.
                    if ("isTcsWebview" == funcName) {
                        jsHandler.sendCallback(sessionId.toString(), callbackId, true)
                        result?.confirm()
                        return true
                    }

                    Logger2.debugTagged(
                        TAG,
                        "sessionId:" + sessionId + " callbackId:" + callbackId + " funcName:" + funcName + " params:" + params
                    )

                    // JsCallbackHandler carries the session and callback id, so whatever the
                    // handler replies is routed back to the page callback that made the call.
                    jsHandler.helper.dispatch(
                        funcName,
                        params,
                        JsCallbackHandler(jsHandler, sessionId.toString(), callbackId)
                    )
                }
                // This line is also reached when jsHandler is null: the call is dropped, but the
                // page's confirm still returns.
                result?.confirm()
                return true

            } else if (message.startsWith("#js_on#")) {
                val prefix = "#js_on#"
                val jsOnMessage = message.substring(prefix.length)

                // The JSON only has to parse and contain both fields; a failure is logged, and the
                // dialog is confirmed either way.
                try {
                    val jnsOnInvokeJson = JSONObject(jsOnMessage)
                    jnsOnInvokeJson.getString("sessionId")
                    jnsOnInvokeJson.getString("eventName")
                } catch (e: JSONException) {
                    Logger2.errorTagged(
                        TAG,
                        "js_on, parse arguments exception: " + e.message
                    )
                }

                result?.confirm()
                return true

            } else {
                return super.onJsConfirm(view, url, message, result)
            }
        }
    }

    /**
     * The SSO page's code goes to SSOLoginActivity on the EventBus, the Yufu page's to its launcher as
     * this page's result ("code" and "state").
     */
    fun returnCode(url: Uri) {
        // If "code" is missing, the bus event carries an empty string while the result extra
        // carries null. setResult comes before finish so the launcher receives the result.
        EventBus.post(IBAccount.SsoCode().apply {
            ssoWay = url.getQueryParameter("sso_way")
            code = url.getQueryParameter("code").orEmpty()
        })
        setResult(Activity.RESULT_OK, Intent().putExtra("code", url.getQueryParameter("code"))
            .putExtra("state", url.getQueryParameter("state")))
        finish()
    }

    override fun onBackPressed() {
        // The system back key follows the same rule as the toolbar arrow: leave the page only when
        // the web history has nothing earlier.
        if (agentWeb?.back() == true) {
            return
        }
        super.onBackPressed()
    }

    companion object Launcher {
        private const val TAG = "SecureWebActivity"

        fun start(context: Context, title: String, url: String) {
            Intent(context, SecureWebActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity Context such
                // as the application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("title", title)
                putExtra("url", url)
                context.startActivity(this)
            }
        }
    }

    override fun onDestroy() {
        // The web view is torn down before the activity's own teardown.
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    // Injects the decrypted bridge script into the page; always reports false.
    suspend fun loadJs(): Boolean {
        if (agentWeb == null) {
            Logger2.warnTagged(
                TAG,
                "loadJS, mWebView is null, return"
            )
            return false
        }

        try {
            // A null script (asset unreadable, empty, or decrypting to nothing) skips evaluation,
            // and any Throwable from reading, decrypting or evaluating is printed and swallowed.
            loadEncryptedScript()?.let { evaluateJs(it, WebJsInitializer(this)) }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    // Reads the encrypted script from the assets, decrypts it and also keeps a plain copy in the documents dir.
    private suspend fun loadEncryptedScript(): String? {
        val encryptData = readAsset("j")
        // An IOException in readAsset yields null; both null and empty input give null here.
        if (encryptData != null && encryptData.isNotEmpty()) {
            val data = TccTeaEncryptDecrypt.decrypt(encryptData)
            val dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            if (dir != null) {
                FileOutputStream(File(dir, "jjj")).use { it.write(data) }
            }
            // Data that decrypts to zero bytes is treated as no script.
            if (data.isNotEmpty()) {
                return String(data, Charset.forName("utf-8"))
            }
        }
        return null
    }

    /**
     * Reads the whole asset into memory and returns null on IOException. Each stream is closed in
     * its own try, so a failure closing one still lets the other close.
     */
    private suspend fun readAsset(fileName: String): ByteArray? {
        var input: InputStream? = null
        var output: ByteArrayOutputStream? = null
        try {
            output = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            input = assets.open(fileName)
            var len = 0
            // The also assigns len before the comparison; for a 2500-byte asset, reads return
            // 1024, 1024 and 452, then -1 ends the loop.
            while (input.read(buffer).also { len = it } != -1) {
                output.write(buffer, 0, len)
            }
            return output.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun evaluateJs(js: String, callback: (String) -> Unit) {
        // Does nothing when agentWeb is null; the adapter hands the page's result to callback.
        agentWeb?.let { it.jsAccessEntrace.callJs(js, ValueCallbackAdapter(callback)) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb sees key events first, and only events it leaves unhandled reach the activity.
        if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onStop() {
        // The web view is paused in onStop, not onPause, so it keeps running while the activity is
        // only partly hidden.
        agentWeb?.webLifeCycle?.onPause()
        super.onStop()
    }

    private fun <T : View> BaseActivity.findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById<T>(id) ?: return null } as T
    }
}

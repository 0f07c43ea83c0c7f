// Stand-in for the AgentWeb library (com.just.agentweb; not served by Maven Central): a small working replacement over
// android.webkit.WebView with the members the code calls.
package com.just.agentweb

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView

class AgentWeb private constructor(val webView: WebView) {

    val webLifeCycle = WebLifeCycle(webView)
    val jsAccessEntrace = JsAccessEntrace(webView)

    /** Goes back in the page history; false when there is none. */
    fun back(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean = keyCode == KeyEvent.KEYCODE_BACK && back()

    class WebLifeCycle(private val webView: WebView) {
        fun onResume() = webView.onResume()
        fun onPause() = webView.onPause()
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class JsAccessEntrace(private val webView: WebView) {
        fun callJs(js: String, callback: ValueCallback<String>?) = webView.evaluateJavascript(js, callback)
    }

    class AgentBuilder(private val activity: Activity) {
        internal var parent: ViewGroup? = null
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var settings: IAgentWebSettings<*>? = null
        internal var webViewClient: android.webkit.WebViewClient? = null
        internal var webChromeClient: android.webkit.WebChromeClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): AgentBuilder {
            this.parent = parent
            this.layoutParams = layoutParams
            return this
        }

        /**
         * Returns the builder unchanged and adds nothing, whereas AgentWeb's default indicator
         * shows a loading progress bar above the page.
         */
        fun useDefaultIndicator(): AgentBuilder = this

        fun setAgentWebWebSettings(settings: IAgentWebSettings<*>): AgentBuilder {
            this.settings = settings
            return this
        }

        fun setWebViewClient(client: android.webkit.WebViewClient): AgentBuilder {
            webViewClient = client
            return this
        }

        fun setWebChromeClient(client: android.webkit.WebChromeClient): AgentBuilder {
            webChromeClient = client
            return this
        }

        fun createAgentWeb(): PreAgentWeb {
            val webView = WebView(activity)
            (settings ?: AgentWebSettingsImpl()).toSetting(webView)
            webViewClient?.let { webView.webViewClient = it }
            webChromeClient?.let { webView.webChromeClient = it }
            parent?.addView(webView, layoutParams)
            return PreAgentWeb(AgentWeb(webView))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready(): PreAgentWeb = this

        fun go(url: String): AgentWeb {
            agentWeb.webView.loadUrl(url)
            return agentWeb
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)
    }
}

interface IAgentWebSettings<T : WebSettings> {
    fun toSetting(webView: WebView): IAgentWebSettings<*>
    fun getWebSettings(): T?
}

/** The default settings: JavaScript and DOM storage on, as web apps need. */
open class AgentWebSettingsImpl : IAgentWebSettings<WebSettings> {
    private var settings: WebSettings? = null

    override fun toSetting(webView: WebView): IAgentWebSettings<*> {
        val s = webView.settings
        s.javaScriptEnabled = true
        s.domStorageEnabled = true
        s.setSupportZoom(true)
        s.builtInZoomControls = false
        settings = s
        return this
    }

    override fun getWebSettings(): WebSettings? = settings
}

open class WebViewClient : android.webkit.WebViewClient()

open class WebChromeClient : android.webkit.WebChromeClient()

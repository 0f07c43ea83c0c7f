/*
 * AgentWeb settings that keep the library defaults, then enable wide viewport and overview mode so
 * pages fit the screen width.
 */
package app.share5

import android.webkit.WebView
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.IAgentWebSettings

class WebViewSettings : AgentWebSettingsImpl() {
    override fun toSetting(webView: WebView): IAgentWebSettings<*> {
        super.toSetting(webView)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        return this
    }
}

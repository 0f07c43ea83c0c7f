/*
 * Extends the default web view settings so pages honor their viewport meta tag and open zoomed out
 * to fit the screen width.
 */
package app.share5

import android.webkit.WebView
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.IAgentWebSettings

class CommonAgentWebSettings : AgentWebSettingsImpl() {
  override fun toSetting(webView: WebView): IAgentWebSettings<*> {
    super.toSetting(webView)
    // 增加自适应屏幕宽高设置
    webView.settings.useWideViewPort = true
    webView.settings.loadWithOverviewMode = true
    return this
  }
}

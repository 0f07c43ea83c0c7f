/*
 * Shows a web page through the AgentWeb library instead of a bare WebView. Callers use Starter to
 * put title and url extras; initFragment wires the toolbar back button, and initData2 builds an
 * AgentWeb inside webViewContainer and loads the url. The agentWeb field stays null until a url is
 * loaded, so before that the key, back and lifecycle overrides fall through to default behaviour.
 * Back presses go through the web history first, and the web life cycle is resumed in onResume,
 * paused in onStop and destroyed in onDestroy, alongside QAPM reporting.
 */
package com.tencent.dcloud.common.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.just.agentweb.AgentWeb
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.just.agentweb.WebViewClient as AgentWebViewClient
import app.share5.WebViewSettings

@QAPMInstrumented
class WebActivity : BaseActivity(R.layout.activity_web, false) {
    /**
     * Set only in initData2 when a url is loaded; every use below goes through safe calls.
     */
    private var agentWeb: AgentWeb? = null

    companion object {
        @JvmField
        val starter = Starter();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, WebActivity::class.java.name)
        // AgentWeb sees the key first; if it reports the key handled, the activity's own key
        // handling is skipped.
        if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onBackPressed() {
        // 优先webview的回退
        if (agentWeb?.back() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(WebActivity::class.java.name)
        // The web life cycle resumes before super.onResume.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(WebActivity::class.java.name)
        // Pausing here rather than in onPause means the page keeps running while the activity is
        // only partly hidden.
        agentWeb?.webLifeCycle?.onPause()
        super.onStop()
    }

    override fun onDestroy() {
        // Web teardown runs before super.onDestroy.
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(WebActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(WebActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(WebActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    class Starter {
        /**
         * Same two extras as the H5 screen's starter, title and url, both read in initData2.
         */
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java);
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun initFragment(bundle: Bundle?) {
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(object :
            CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                // Toolbar back first tries a web history step, then falls back to onBackPressed,
                // which tries agentWeb.back() once more before closing.
                if (agentWeb?.back() == true) {
                    return
                }
                onBackPressed()
            }
        })
    }

    override fun initData2(bundle: Bundle?) {
        if (null != intent) {
            val title = intent.getStringExtra("title")
            findViewById<CosToolbar>(R.id.cosToolbar).setTitleText("${title}")
            val url = "${intent.getStringExtra("url")}"

            val constraintLayout: ConstraintLayout = findViewById(R.id.webViewContainer)
            // The web view fills the container and is pinned to the parent's top and start.
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID

            // The builder attaches the web view to the container with those params, adds the
            // default indicator, the shared settings and a plain client, and ready() returns the
            // object that loads urls.
            val agent = AgentWeb.with(this)
                .setAgentWebParent(
                    constraintLayout,
                    params
                )
                .useDefaultIndicator()
                .setAgentWebWebSettings(WebViewSettings())
                .setWebViewClient(AgentWebViewClient())
                .createAgentWeb()
                .ready()
            // Only a non-empty url is loaded; go() returns the AgentWeb that the key, back and
            // lifecycle overrides use.
            if (!TextUtils.isEmpty(url)) {
                agentWeb = agent.go(url)
            }
        }
    }

}

/*
 * Shows a web page in a plain WebView: Starter puts title and url extras on the intent, and
 * initFragment configures the view, attaches download, navigation and chrome handlers, loads the
 * url and sets the toolbar title. Back presses walk the page history before leaving the activity.
 * Results for fileChooserRequestCode come back through onActivityResult, which turns the returned
 * intent into a Uri array for the stored filePathCallback and then clears it. The WebView is
 * paused and resumed with the activity and torn down in onDestroy, while the lifecycle overrides
 * also report to QAPM.
 */
package com.tencent.dcloud.common.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient
import app.env.AppEnv
import app.share5.CommonH5ChromeClient
import app.share5.CommonH5DownloadListener

@QAPMInstrumented
class CommonH5Activity : BaseActivity(R.layout.h5_activity_webview, false) {
    /**
     * Filled from the title extra; when it stays empty the toolbar title is not changed.
     */
    var pageTitle = ""

    companion object {
        @JvmField
        val starter = Starter();
    }

    /**
     * Only results with this request code are handled; any other code passes through to super
     * alone.
     */
    val fileChooserRequestCode = 10000
    /**
     * Pending callback for a file chooser; it is answered once and cleared, either with the picked
     * files here or with null in onDestroy.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            // Nothing is delivered when no chooser is waiting.
            if (filePathCallback == null) {
                return
            }
            if (data != null && resultCode == RESULT_OK) {
                val dataUri = data.data
            }
            // results stays null on cancel or a missing intent, which tells the waiting callback
            // that no file was chosen.
            var results: Array<Uri?>? = null
            if (filePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val dataString = data.dataString
                        val clipData = data.clipData //多选文件的时候
                        if (clipData != null) {
                            // Every slot is pre-filled with Uri.EMPTY and then overwritten by the
                            // matching clip item, so three picked files give an array of three
                            // item Uris.
                            results = arrayOfNulls(clipData.itemCount)
                            for (i in results.indices) {
                                results!![i] = (Uri.EMPTY)
                            }
                            for (i in 0 until clipData.itemCount) {
                                val item = clipData.getItemAt(i)
                                results[i] = (item.uri)
                            }
                        }
                        // A non-null dataString replaces any clip results with a one-element array
                        // holding the parsed single Uri.
                        if (dataString != null) results =
                            arrayOf(Uri.parse(dataString))
                    }
                }
                // The callback is cleared right after it is answered, so a later result with the
                // same code finds nothing pending.
                filePathCallback?.onReceiveValue(results as Array<Uri>?)
                filePathCallback = null
            }
        }
    }

    /**
     * Created with the activity and attached to the WebView in initFragment to receive download
     * requests.
     */
    private val downloadListener = CommonH5DownloadListener(this)

    // Webview goBack
    override fun onBackPressed() {
        // Back moves one page back in the WebView history; only when there is no history does the
        // activity itself close.
        if (findViewById<WebView>(R.id.wvContent).canGoBack()) {
            findViewById<WebView>(R.id.wvContent).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A chooser still waiting is answered with null so its request does not stay open after
        // the activity is gone.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        // The WebView is blanked, detached from its parent and only then destroyed, since a
        // WebView should leave the view hierarchy before destroy.
        val webView = findViewById<WebView>(R.id.wvContent)
        webView.loadUrl("about:blank")
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // The WebView is paused together with the activity and resumed again in onResume.
        findViewById<WebView>(R.id.wvContent).onPause()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(CommonH5Activity::class.java.name)
        super.onResume()
        findViewById<WebView>(R.id.wvContent).onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun initFragment(bundle: Bundle?) {
        // Remote debugging of page contents is switched on only in non-release builds.
        WebView.setWebContentsDebuggingEnabled(AppEnv.isNotRelease())
        // These settings are applied before any url loads, so the first page already runs with
        // JavaScript, DOM storage and zoom fully off.
        findViewById<WebView>(R.id.wvContent).settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            // 加载内容达到适应屏幕大小
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            // 开启混合模式，这样就能够同时访问http/https的图片、链接等资源
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true
        }

        // Downloads, navigation and chrome events each get their own handler, and the chrome
        // client receives this activity.
        findViewById<WebView>(R.id.wvContent).setDownloadListener(downloadListener)
        findViewById<WebView>(R.id.wvContent).webViewClient = H5WebViewClient()
        findViewById<WebView>(R.id.wvContent).webChromeClient = CommonH5ChromeClient(this)
        val url = intent.getStringExtra("url");
        // A missing url throws IllegalArgumentException in non-release builds and just finishes in
        // release builds; the return skips loading and toolbar setup.
        if (null == url) {
            if (AppEnv.isNotRelease()) {
                throw IllegalArgumentException("没有传递网址");
            } else {
                finish()
            }
            return
        }
        findViewById<WebView>(R.id.wvContent).loadUrl(url)
        pageTitle = intent.getStringExtra("title") ?: ""
        if (!TextUtils.isEmpty(pageTitle)) {
            findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(pageTitle)
        }

        // The toolbar back button runs the same history-aware logic as the system back key.
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(object :
            CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(CommonH5Activity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, CommonH5Activity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(CommonH5Activity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(CommonH5Activity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(CommonH5Activity::class.java.name)
        super.onStop()
    }

    /**
     * Empty; all setup is in initFragment.
     */
    override fun initData2(bundle: Bundle?) {
    }

    /**
     * Puts the title and url extras that initFragment reads, then starts the activity from the
     * given context.
     */
    class Starter {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, CommonH5Activity::class.java);
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    @QAPMInstrumented
    class H5WebViewClient : QAPMWebViewClient(0) {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }


        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            val url = request?.url.toString()
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}

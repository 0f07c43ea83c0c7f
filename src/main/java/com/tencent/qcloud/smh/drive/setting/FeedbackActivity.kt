/*
 * Shows a web feedback form in a WebView and sends the user's profile and device details to it.
 * initFragment sets up the WebView first, then a lifecycle coroutine posts the form fields to
 * feedbackUrl. On the form's entry pages, back closes the activity; on other pages it steps back
 * through WebView history. When an entry page finishes loading, a synthetic tap is sent near the
 * top of the view. File choosers from the page store their callback in fileUploadCallback, and the
 * lifecycle overrides report each stage to QAPM around the base calls.
 */
package com.tencent.qcloud.smh.drive.setting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.lifecycleScope

import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient
import com.tencent.qcloud.router.annotation.Route

import app.config2.AppVersion
import app.service.findBlock
import picker.FileProviderUtils
import app.image.GlideImageLoader
import picker.ImagePickerBuilder
import picker.ImagePickerConfig
import app.files2.startActivitySafely
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder
import global.AppSettings

import java.net.URLEncoder
import java.util.Locale

import kotlinx.coroutines.launch

@QAPMInstrumented
@Route(path = "/biz_setting_impl/feedback")
class FeedbackActivity : BaseActivity(R.layout.activity_feedback, false) {

    /**
     * Holds the callback from the latest onShowFileChooser call. When storage permission is
     * denied, it is answered with null and then cleared, so the same callback cannot be answered a
     * second time.
     */
    var fileUploadCallback: ValueCallback<Array<Uri>>? = null

    /**
     * The target of the POST at the end of initFragment. The form fields go in the request body,
     * not in a query string.
     */
    val feedbackUrl = "https://support.qq.com/product/YOUR_PRODUCT_ID/new-post"
    override fun onBackPressed() {
        // Checks the same two URL prefixes as onPageFinished. A null url counts as not an entry
        // page, so back may still step through history.
        var isPhoneUrl = findViewById<WebView>(R.id.webView).url?.let {
            it.startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID") || it.startsWith("https://support.qq.com/embed/phone/YOUR_PRODUCT_ID")
        } ?: false
        // For example, after moving from the form to a linked page, back returns to the form;
        // pressing back again on the form finishes the activity.
        if (!isPhoneUrl && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initFragment(bundle: Bundle?) {
        // The toolbar's back button calls onBackPressed, so it follows the same entry-page rule as
        // the hardware back key.
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })

        // The page scripts need DOM storage and JavaScript. LOAD_NO_CACHE makes every load fetch
        // from the network instead of the cache.
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.blockNetworkImage = false
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Removing these named JavaScript interfaces means scripts on the loaded pages cannot call
        // them.
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("searchBoxJavaBridge_")
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibility")
        findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibilityTraversal")
        findViewById<WebView>(R.id.webView).webViewClient = object : QAPMWebViewClient(0) {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // WeChat deep links are not loaded in the WebView; they are sent to an external
                // app with ACTION_VIEW, and start_wechat_failed is the text passed for a failed
                // start. The activity then finishes, and returning true stops the WebView from
                // loading the link. Every other URL returns false, so the WebView loads it itself.
                return if (url.contains("weixin://dl/business/")) {
                    this@FeedbackActivity.startActivitySafely(Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(url)
                    }, ResourcesUtils.getString(R.string.start_wechat_failed))
                    finish()
                    true
                } else {
                    false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loading indicator turns on at each page start and turns off in
                // onPageFinished.
                this@FeedbackActivity.toggleLoading(true)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // The tap point sits half the real screen width across and 2.5 times the system
                // navigation_bar_height down. For example, a 1080 px wide screen and a 48 px bar
                // give x = 540 and y = 120. If the dimen is not found, the id is 0 and y stays 0.
                val touchOffsetScale = 2.5F//2.5F，表示实际触摸位移是NavigationBarHeight的2.5倍
                val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                var offset = 0F
                if (resourceId > 0) {
                    offset = resources.getDimensionPixelSize(resourceId) * touchOffsetScale
                }
                val realSize: Point = Point()
                (this@FeedbackActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(realSize)
                val x = (realSize.x / 2F)
                val y = offset


                // Only entry pages get the tap. The down event has time now and event time
                // now+100. The up event has down time now+1000 and event time now+1100.
                if (url.startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID") || url.startsWith("https://support.qq.com/embed/phone/YOUR_PRODUCT_ID")) {
                    //模拟一个点击动作
                    val currentTimeMillis = System.currentTimeMillis()
                    view.dispatchTouchEvent(MotionEvent.obtain(currentTimeMillis, currentTimeMillis + 100, MotionEvent.ACTION_DOWN, x, y, 0))
                    view.dispatchTouchEvent(MotionEvent.obtain(currentTimeMillis + 1000, currentTimeMillis + 100 + 1000, MotionEvent.ACTION_UP, x, y, 0))
                }
                // The loading indicator is cleared before the super call, on every page, whether
                // or not a tap was sent.
                this@FeedbackActivity.toggleLoading(false)
                super.onPageFinished(view, url)
            }

            // These overrides, down to shouldOverrideKeyEvent, only call the QAPM base client and
            // change no behaviour.
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
            }

            override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
                super.onUnhandledKeyEvent(view, event)
            }

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
                return super.shouldOverrideKeyEvent(view, event)
            }
        }
        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {
            // Returning true tells the WebView the app handles the chooser. The callback waits in
            // fileUploadCallback until it is answered.
            override fun onShowFileChooser(webView: WebView, uploadMsg: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                fileUploadCallback = uploadMsg
                // all() is true only when every requested permission was granted; any denial takes
                // the else branch and cancels the chooser with null.
                this@FeedbackActivity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { result ->
                    if (result.values.all { it }) {
                        // Sets up a single-select image picker with camera, crop, compress,
                        // preview, sort and edit, and sends its result to FeedbackChooserCallback.
                        val pickerConfig = ImagePickerConfig(this@FeedbackActivity)
                        val filePicker = ImagePickerBuilder(pickerConfig)
                        filePicker.also {
                            it.enableCamera()
                            it.enableCrop()
                            it.setImageLoader(GlideImageLoader.getInstance())
                            it.enableCompress()
                            it.enablePreview()
                            it.enableSingleSelect()
                            it.hideFolder()
                            it.enableSort()
                            it.enableEdit()
                            AppSettings.cachedLoginFlag = FileProviderUtils.createFileUri(this@FeedbackActivity, false)
                            it.setResultCallback(FeedbackChooserCallback(this@FeedbackActivity))
                        }
                    } else {
                        fileUploadCallback?.onReceiveValue(null)
                        fileUploadCallback = null
                    }
                }
                return true
            }
        })

        lifecycleScope.launch {

            // If the profile request fails, nickname, avatar, userId and phoneNumber stay null.
            val userInfoSmhResult = findBlock(IBProfile::class.java).getUserProfile()
            var nickname: String? = null
            var avatar: String? = null
            var userId: String? = null
            var phoneNumber: String? = null
            if (userInfoSmhResult.isSuccess()) {
                val userInfo = userInfoSmhResult.getData();
                nickname = userInfo.nickname
                avatar = userInfo.avatar
                userId = userInfo.userId

                // customInfo starts with a CRLF, then "phoneNumber: ", the country code, a space
                // and the number.
                phoneNumber = "\r\nphoneNumber: ${userInfo.countryCode} ${userInfo.phoneNumber}"
            }

            val nickName = nickname
            val avatarUrl = avatar
            val openId = userId
            val codeByVersionCode: String = "2.6.7"
            // If the package is not found, the stack trace is printed and clientVersion becomes an
            // empty string.
            val packageInfo = try {
                AppVersion.run { loadPackageInfo(this@FeedbackActivity); packageInfo }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            val clientVersion =  packageInfo?.versionName ?: ""

            val systemName = SensitiveInfoHolder.instance.getModel()
            val systemVersion = Build.VERSION.RELEASE
            val customInfo = phoneNumber
            // Locale.ENGLISH keeps the formatting the same on every device. Only nickname, avatar,
            // openid and customInfo are URL-encoded; the version and OS values go in as they are.
            val parameter = String.format(
                Locale.ENGLISH,
                "nickname=%s&avatar=%s&openid=%s&clientVersion=version/%s tbVersion/%s&os=Android %s&osVersion=%s&customInfo=%s",
                URLEncoder.encode(nickName.toString(), "UTF-8"),
                URLEncoder.encode(avatarUrl.toString(), "UTF-8"),
                URLEncoder.encode(openId.toString(), "UTF-8"),
                codeByVersionCode, clientVersion,
                systemName, systemVersion,
                URLEncoder.encode(customInfo.toString(), "UTF-8")
            )
            // toByteArray() encodes the body as UTF-8, and postUrl sends it as the body of a POST
            // to feedbackUrl.
            findViewById<WebView>(R.id.webView).postUrl(feedbackUrl, parameter.toByteArray())
        }
    }

    /**
     * Left empty because all setup happens in initFragment.
     */
    override fun initData2(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end mark comes after it, so the base
        // activity's creation is measured. The overrides below follow the same begin-and-end
        // pattern.
        QAPMTraceEngine.startTracing(FeedbackActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, FeedbackActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(FeedbackActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(FeedbackActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(FeedbackActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(FeedbackActivity::class.java.name)
        super.onStop()
    }

}

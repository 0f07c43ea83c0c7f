/*
 * Shows one cloud document inside a WebView, either as a read-only online preview or as an
 * editable page, and switches between the two from the toolbar. initData2 loads the media list
 * from the launch intent into the shared viewModel and opens edit mode when canModify is set,
 * otherwise the preview. initFragment wires up the toolbar, the WebView clients and the edit
 * button; the loaders and the back handler keep viewModel.canModify in line with the mode on
 * screen. Two flow collectors keep the current media's favorite id up to date and close the screen
 * when the media list becomes empty. The launcher in the companion object builds the intent extras
 * that initData2 reads.
 */
package com.tencent.dcloud.common.widget.preview

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope

import app.base.FileType2
import app.base.SMHMediaIdentifierViewData
import app.base.TrackAppFilePreviewEvent

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient

import app.bootstrap.getUriForFile
import app.dialog.OperateDialog
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.dpToPxInt
import app.files2.getFileName
import app.files2.openFileWithChooser
import app.files2.showToastText
import app.files2.getExtension
import app.ui.clicks.ClickDispatcher
import app.log.Logger2.debugTagged as logD
import app.preview.ActivityResultAdapter
import app.preview.PermissionResultHandler
import app.service.findBlock
import app.activity.ResultLauncher
import app.activity.handleError
import app.listener.ClickDispatcher as RetryClickDispatcher

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Layout and the second constructor flag go to BasePreviewActivity; viewModel, activityLauncher,
 * requestPermissions and the menu actions used below are inherited from it.
 */
@QAPMInstrumented
class DocPreviewActivity : BasePreviewActivity(R.layout.activity_preview_doc, false) {

    /**
     * Set by onReceivedHttpError and cleared by onPageStarted. The offline panel in
     * onReceivedError appears only while this is false, so an HTTP error suppresses that panel
     * until the next page load starts.
     */
    private var httpErrorOccurred = false
    /**
     * Created in initFragment, so any code that reads it before then throws because it is still
     * uninitialized.
     */
    lateinit var takePictureLauncher: ResultLauncher<Uri, Boolean>
    /**
     * Maps a view id to the view found for it, so each findViewById lookup happens at most once
     * per id while the activity lives.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The first call for R.id.webview runs findViewById and stores the result; later calls return
     * the stored view. A null lookup is not cached, so a missing id is looked up again on every
     * call.
     */
    fun findCachedView(@IdRes id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }


    /**
     * Runs two independent coroutines. The first never finishes, because it ends by collecting the
     * medias flow, so the favorite collection needs its own launch to run at all.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // The "medias" extra must be present, or the !! throws. Without an "index" extra the
            // index is -1; start always passes 0.
            this@DocPreviewActivity.viewModel.updateMedias(
                intent.getParcelableArrayListExtra("medias")!!,
                index = intent.getIntExtra("index", -1),
                canModify = intent.getBooleanExtra("edit", false),
                isReadOnly = intent.getBooleanExtra("isDownloadList", false)
            )

            // 获取当前预览文件的文件名，设置toolbar样式
            (findCachedView(R.id.cosToolbar) as CosToolbar).setTitleText(
                this@DocPreviewActivity.viewModel.getCurrentMedia().mediaIdentifier.key.getFileName()
            )

            // The "edit" extra picks the first screen: the edit URL when true, the read-only
            // preview when false.
            if (this@DocPreviewActivity.viewModel.canModify) {
                loadPreview()
            } else {
                loadOnlineDoc()
            }
            // Suspends for as long as the flow stays active, and finishes the activity as soon as
            // an empty list is emitted.
            this@DocPreviewActivity.viewModel.medias.collect(EmptyMediaListCollector(this@DocPreviewActivity))
        }

        // Collects only when favoriteMediaFlow returns a flow; a null result skips collection.
        lifecycleScope.launch {
            this@DocPreviewActivity.viewModel.favoriteMediaFlow()?.collect(
                FavoriteIdCollector(this@DocPreviewActivity)
            )
        }
    }

    /**
     * Switches the WebView to the editable page. It hides the edit button, shows the progress bar
     * and swaps the back icon so that onBackClick leaves edit mode instead of the screen.
     */
    suspend fun loadPreview() {
        try {
            val url = this@DocPreviewActivity.viewModel.getEditUrl()
            // A null or empty edit URL is treated as a load failure: a toast is shown and the
            // activity closes.
            if (!url.isNullOrEmpty()) {
                (findCachedView(R.id.cosToolbar) as CosToolbar).setBackImage(R.drawable.back_check_svg)
                (findCachedView(R.id.onlineEdit) as TextView).setGone()
                (findCachedView(R.id.progressLoading) as LinearProgressIndicator).setVisible()
                (findCachedView(R.id.webview) as WebView).loadUrl(url)
                // Kept true so the toolbar back click returns to the preview instead of closing
                // the activity.
                this@DocPreviewActivity.viewModel.canModify = true
            } else {
                this@DocPreviewActivity.showToastText("加载出错！")
                finish()
            }
        } catch (it: Exception) {
            // Any exception from getEditUrl or the view updates is passed to handleError, and the
            // activity stays open.
            this@DocPreviewActivity.handleError(it)
        }
    }

    /**
     * Loads the read-only preview URL. On failure it reports the error and closes the activity one
     * second later.
     */
    suspend fun loadOnlineDoc() {
        val previewUrl = this@DocPreviewActivity.viewModel.getPreviewAccessUrl()
        (findCachedView(R.id.progressLoading) as LinearProgressIndicator).setVisible()
        if (previewUrl.isSuccess) {
            (findCachedView(R.id.webview) as WebView).loadUrl(previewUrl.getData())
            logD("DocPreviewActivity", "url=${previewUrl.getData()}")
            (findCachedView(R.id.onlineEdit) as TextView).apply {
                // The edit button is shown only when the preview URL is non-empty, the media's
                // authority allows modification, its type is word, excel or powerpoint, and its
                // key's extension contains "doc", "xls" or "ppt". The current organization must
                // also allow editing; when it has no extension data or no enableDocEdit value,
                // editing counts as allowed. Example: a .xlsx key of type excel with canModify
                // true shows the button.
                setVisibleIf(
                    previewUrl.getData().isNotEmpty() &&
                        this@DocPreviewActivity.viewModel.let {
                            it.getCurrentMedia().mediaIdentifier.authority?.canModify == true &&
                                it.getCurrentMedia().mediaIdentifier.fileType.let { type ->
                                    type == FileType.word ||
                                        type == FileType.excel ||
                                        type == FileType.powerpoint
                                } &&
                                it.getCurrentMedia().mediaIdentifier.key.getExtension().let { ext ->
                                    ext.contains("doc") || ext.contains("xls") || ext.contains("ppt")
                                } && findBlock(IBOrganization::class.java).ensureCurrentOrganization()
                                .extensionData?.enableDocEdit ?: true
                        }
                )
            }
            (findCachedView(R.id.cosToolbar) as CosToolbar).setBackImage(R.drawable.ic_back)
            // Marks preview mode so the next toolbar back click closes the screen.
            this@DocPreviewActivity.viewModel.canModify = false
        } else {
            (findCachedView(R.id.onlineEdit) as TextView).setGone()
            // The error is reported first, and the one-second delay keeps the message on screen
            // before finish.
            this@DocPreviewActivity.handleError(previewUrl.error())
            delay(1000L)
            finish()
        }
    }

    /**
     * Must run after super.initFragment. It installs all listeners and the WebView configuration
     * that loadPreview and loadOnlineDoc rely on.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        takePictureLauncher = ResultLauncher(this, ActivityResultContracts.TakePicture())

        (findCachedView(R.id.cosToolbar) as CosToolbar).titleView.post {
        }
        (findCachedView(R.id.cosToolbar) as CosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            // In edit mode, back blanks the WebView, restores the back icon, clears canModify and
            // reloads the preview after 1.5 seconds. In preview mode it behaves as a normal back
            // press.
            override fun onBackClick(view: View) {
                if (this@DocPreviewActivity.viewModel.canModify) {
                    lifecycleScope.launch {
                        (findCachedView(R.id.webview) as WebView).loadUrl("")
                        (findCachedView(R.id.cosToolbar)as CosToolbar).setBackImage(R.drawable.ic_back)
                        this@DocPreviewActivity.viewModel.canModify = false
                        delay(1500)
                        this@DocPreviewActivity.loadOnlineDoc()
                    }
                } else {
                    onBackPressed()
                }
            }

            override fun onAction1Click(view: View) {
                lifecycleScope.launch {
                    val dlg = OperateDialog()
                    // The third argument is always true here; the read-only flag comes from the
                    // "isDownloadList" extra.
                    val menuItems = BasePreviewActivity.buildMenuItems(
                        this@DocPreviewActivity,
                        this@DocPreviewActivity.viewModel.getCurrentMedia(),
                        true,
                        this@DocPreviewActivity.viewModel.isReadOnly
                    )
                    10.dpToPxInt
                    dlg.configure(
                        menuItems,
                        null,
                        false
                    )
                    // Maps the selected menu index to an action. Any index without a branch here
                    // does nothing.
                    dlg.showForResult(supportFragmentManager, "MoreDialogFragment") { index ->
                        when (index) {
                            8L -> download(false)
                            9L -> share()
                            1L -> loadData()
                            12L -> setToLatest()
                            5L -> showDetails()
                            10L -> confirmDelete(NoOpCallback)
                            // Opens the downloaded copy with an app chooser only when the media
                            // has a download path; otherwise the selection is ignored.
                            16L -> this@DocPreviewActivity.viewModel.getCurrentMedia().mediaIdentifier.downloadPath?.let {
                                this@DocPreviewActivity.openFileWithChooser(File(it).getUriForFile(this@DocPreviewActivity))
                            }
                        }
                    }
                }
            }

            override fun onRightClick(view: View) {
            }
        })
        /*********************************↓WEB_VIEW↓***********************************************************/
        (findCachedView(R.id.webview) as WebView).settings.javaScriptEnabled = true
        (findCachedView(R.id.webview) as WebView).settings.useWideViewPort = true
        (findCachedView(R.id.webview) as WebView).settings.loadWithOverviewMode = true
        (findCachedView(R.id.webview) as WebView).webViewClient = object : QAPMWebViewClient() {

            // Hides the progress bar for every finished URL except "about:blank".
            override fun onPageFinished(view: WebView?, url: String?) {
                logD("SecureWebActivity", "onPageFinished:${url}")
                if (url==null || url!="about:blank"){
                    (findCachedView(R.id.progressLoading) as LinearProgressIndicator).setGone()
                }
                super.onPageFinished(view, url)
            }

            // Shows the progress bar for each new page and clears the HTTP error flag, so a later
            // connection error can show the offline panel again.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                (findCachedView(R.id.progressLoading) as LinearProgressIndicator).setVisible()
                //重新加载清除错误状态
                httpErrorOccurred = false
                logD("SecureWebActivity", "onPageStarted:${url}")
                super.onPageStarted(view, url, favicon)
            }

            // Reacts only on API 23 and above, and only when the error code is -2 and its
            // description contains ERR_INTERNET_DISCONNECTED. Every other error is just logged by
            // the super call and the log line.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                webError: WebResourceError?
            ) {
                super.onReceivedError(view, request, webError)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    logD("SecureWebActivity", "onReceivedError:${webError?.errorCode} ${webError?.description}")
                    if (webError != null) {
                        if (webError.errorCode == -2 && webError.description.contains("ERR_INTERNET_DISCONNECTED")) {
                            // The panel and the retry listener are set up only when no HTTP error
                            // has been seen since the last page start.
                            if(!httpErrorOccurred){
                                (findCachedView(R.id.netError) as LinearLayout).setVisible()
                                httpErrorOccurred = false
                                (findCachedView(R.id.retryLoad) as TextView).setOnClickListener(RetryClickDispatcher(this@DocPreviewActivity,
                                    18
                                ))

                            }
                        }
                    }
                }
            }

            // Hides the offline panel and raises the flag, so an HTTP failure is never shown as
            // the offline state.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                logD("SecureWebActivity", "onReceivedHttpError:${errorResponse?.statusCode}")
                super.onReceivedHttpError(view, request, errorResponse)
                (findCachedView(R.id.netError) as LinearLayout).setGone()
                httpErrorOccurred = true

            }

            // Loads every navigated URL in this same WebView and returns true, so links never open
            // in another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                logD("SecureWebActivity", "shouldOverrideUrlLoading:${url}")
                return true
            }
        }

        (findCachedView(R.id.webview) as WebView).webChromeClient = object : WebChromeClient() {
            // Only adds logging; the default alert handling is kept.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                logD("SecureWebActivity", "onJsAlert:${url}")
                return super.onJsAlert(view, url, message, result)
            }

            // Returns true in both branches, which makes this activity responsible for calling
            // callback exactly once per chooser request.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(
                view: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: FileChooserParams?
            ): Boolean {
                logD(
                    "SecureWebActivity",
                    "onShowFileChooser:acceptTypes=${params?.acceptTypes?.getOrNull(0)} mode=${params?.mode} isCaptureEnabled=${params?.isCaptureEnabled} " +
                        "filenameHint=${params?.filenameHint} createIntent=${params?.createIntent()}"
                )
                // When the page asks for capture, the camera permission is requested and the
                // handler passes its resulting URIs back to the page.
                if (params?.isCaptureEnabled == true) {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        callback = PermissionResultHandler(this@DocPreviewActivity) { uris ->
                            callback?.onReceiveValue(uris)
                        }
                    )
                } else {
                    // The page's own chooser intent is used when there is one. Otherwise a generic
                    // ACTION_PICK for any type is built, narrowed by the page's accept types and
                    // allowing multiple selection.
                    var chooserIntent = params?.createIntent()
                    val acceptTypes = params?.acceptTypes
                    // Fall back to a generic picker when the page supplies no intent
                    if (chooserIntent == null) {
                        chooserIntent = Intent(Intent.ACTION_PICK)
                        chooserIntent.type = "*/*"
                        if (acceptTypes != null) {
                            chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
                        }
                        chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    }
                    // A non-null result is parsed as RESULT_OK into URIs. A null result still
                    // calls back with null, which ends the page's file request instead of leaving
                    // it waiting.
                    activityLauncher.launch(
                        chooserIntent,
                        ActivityResultAdapter { data: Intent? ->
                            if (data != null) {
                                callback?.onReceiveValue(
                                    WebChromeClient.FileChooserParams.parseResult(
                                        Activity.RESULT_OK,
                                        data
                                    )
                                )
                            } else {
                                callback?.onReceiveValue(null)
                            }
                        }
                    )
                }

                return true
            }
        }
        (findCachedView(R.id.onlineEdit) as TextView).setOnClickListener(ClickDispatcher(this@DocPreviewActivity, 17))
    }

    /**
     * Copies the favorite id from each emission onto the current media; a null emission clears it.
     */
    private class FavoriteIdCollector(private val activity: DocPreviewActivity) : FlowCollector<FavoriteMedia?> {

        override suspend fun emit(value: FavoriteMedia?) {
            activity.viewModel.getCurrentMedia().mediaIdentifier.favoriteId = value?.favoriteId
        }
    }

    /**
     * Closes the activity when the media list becomes empty; a non-empty list changes nothing.
     */
    private class EmptyMediaListCollector(private val activity: DocPreviewActivity) : FlowCollector<List<*>> {

        override suspend fun emit(value: List<*>) {
            if (value.isEmpty()) {
                activity.finish()
            }
        }
    }

    /**
     * Entry point that other screens use to open this activity with the extras initData2 expects.
     */
    companion object Launcher {

        /**
         * Always opens at index 0 of medias. canModify becomes the "edit" extra, which decides
         * between edit and preview in initData2.
         */
        fun start(
            context: Context?,
            medias: ArrayList<SMHMediaIdentifierViewData>,
            canModify: Boolean = false,
            isDownloadList: Boolean = false
        ) {
            // With a null context nothing is started and no tracking event is sent.
            context?.let {
                val i = android.content.Intent(context, DocPreviewActivity::class.java)
                i.putExtra("medias", medias)
                i.putExtra("index", 0)
                i.putExtra("edit", canModify)
                i.putExtra("isDownloadList", isDownloadList)
                context.startActivity(i)
                //埋点
                TrackAppFilePreviewEvent(
                    previewType = FileType2.DOC,
                ).track()
            }
        }
    }

    /******************************************↓onCreate生命周期回调函数↓*******************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate so that the activity's whole creation falls
        // inside it.
        QAPMTraceEngine.startTracing(DocPreviewActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)

    }



    override fun onStart() {
        // Reports the start to the state monitor before super.onStart, then marks the end of the
        // start phase.
        QAPMApplicationStateMonitor.getInstance().activityStarted(DocPreviewActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }



    override fun onRestart() {
        // The restart and resume phases are each bracketed by begin and end instrumentation calls
        // around the super call.
        QAPMAppInstrumentation.activityRestartBeginIns(DocPreviewActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()

    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(DocPreviewActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()

    }



    override fun onStop() {
        // The stop phase has no end marker; only the monitor is told before super.onStop.
        QAPMApplicationStateMonitor.getInstance().activityStopped(DocPreviewActivity::class.java.name)
        super.onStop()

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press, then leaves the key handling to the superclass.
        QAPMActionInstrumentation.onKeyDownAction(keyCode,DocPreviewActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

}

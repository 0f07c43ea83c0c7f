/*
 * Shows a captcha inside a WebView dialog. Page script calls the object registered as "jsBridge",
 * and CaptchaBridge passes ret, randStr and ticket to captchaCallback. That callback reports
 * success only when ret is 0, then dismisses the dialog. Callers must assign onResult before
 * setupContent runs, or the dialog closes at once. setupContent also relies on initViews having
 * already assigned webView.
 */
package app.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import app.dialog.BaseDialog
import app.dispatch.TargetRunnable
import com.tencent.cofile.R

class VerificationCodeDialog : BaseDialog() {

    /**
     * Receives the success flag, randStr and ticket, in that order.
     */
    var onResult: ((Boolean, String, String) -> Unit)? = null
    /**
     * The dialog closes after either outcome is reported.
     */
    private val captchaCallback: (ret: Int, randStr: String, ticket: String) -> Unit =
        { ret, randStr, ticket ->
            // ret 0 means the captcha was passed
            if (ret == 0) {
                onResult?.invoke(true, randStr, ticket)
            } else {
                onResult?.invoke(false, randStr, ticket)
            }
            dismiss()
        }

    lateinit var webView: WebView

    override fun getLayoutId(): Int {
        return R.layout.verification_code_dialog
    }

    override fun initViews(contentView: View) {
        webView = contentView.findViewById(R.id.webView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupContent(contentView: View) {
        // With no receiver for the result, the dialog closes.
        if (onResult == null) {
            dismiss()
        }
        webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // LOAD_NO_CACHE fetches the captcha page from the network rather than from the WebView
            // cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView.webViewClient = UrlLoadingWebViewClient()
        // The bridge is added here, before the posted runnable runs.
        webView.addJavascriptInterface(CaptchaBridge(captchaCallback), "jsBridge")
        // View.post runs the runnable on the UI thread after the current setup work finishes.
        webView.post(TargetRunnable(this, 4))
        setCancelable(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touches outside the dialog do not close it, but setCancelable(true) still lets the back
        // key cancel it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

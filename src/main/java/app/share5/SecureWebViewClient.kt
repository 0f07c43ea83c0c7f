/*
 * Watches page loads in the secure web view: once a page that reported a start finishes, it
 * injects the activity's script, and any navigation whose address carries a code query parameter
 * goes to the activity instead of loading.
 */
package app.share5

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.log.Logger2
import com.just.agentweb.WebViewClient
import com.tencent.dcloud.common.widget.SecureWebActivity
import kotlinx.coroutines.launch

internal class SecureWebViewClient(private val activity: SecureWebActivity) : WebViewClient() {

    /**
     * Set by onPageStarted and cleared at every finish, so a finish with no matching start does
     * nothing.
     */
    private var pageStarted = false

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        if (pageStarted) {
            activity.lifecycleScope.launch {
                // The initialized flag stops repeated injection on later page loads; it is reset
                // when loadJs returns false, so the next finished page tries again.
                if (!activity.initialized.get()) {
                    activity.initialized.set(true)
                    activity.lifecycleScope.launch {
                        val result = activity.loadJs()
                        Logger2.debugTagged(TAG, "js load ok !!!!")
                        if (!result) {
                            activity.initialized.set(false)
                        }
                    }
                }
            }
        }
        pageStarted = false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageStarted = true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Logger2.debugTagged(TAG, "shouldOverrideUrlLoading url = ${request?.url}")
        // The sign-in page hands back its code in the address it goes to last.
        request?.url?.takeIf { it.getQueryParameter("code") != null }?.let {
            activity.returnCode(it)
            // Returning true tells the WebView not to load this address itself.
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    companion object {
        private const val TAG = "SecureWebActivity"
    }
}

/*
 * WebView client that takes over every navigation. It returns true so the WebView does not process
 * the request itself.
 */
package app.login;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient;

// Loads every requested URL in the same WebView.
@QAPMInstrumented
public final class UrlLoadingWebViewClient extends QAPMWebViewClient {
    public UrlLoadingWebViewClient() {
        super(0);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (view != null) {
            // A null request gives String.valueOf(null), which is the text "null", and that text
            // is loaded. A null view skips loading but still returns true.
            view.loadUrl(String.valueOf(request == null ? null : request.getUrl()));
        }
        return true;
    }
}

// Stand-in for the QAPM performance SDK's instrumented WebViewClient (com.tencent.qapmsdk): a plain android.webkit.WebViewClient.
package com.tencent.qapmsdk.impl.instrumentation;

import android.webkit.WebViewClient;

public class QAPMWebViewClient extends WebViewClient {
    public QAPMWebViewClient() {
    }

    public QAPMWebViewClient(int type) {
    }
}

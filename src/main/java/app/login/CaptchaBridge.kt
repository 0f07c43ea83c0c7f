/*
 * Lets WebView JavaScript report a verification result, which is logged without the ticket and
 * then passed to the callback.
 */
package app.login

import android.webkit.JavascriptInterface
import app.log.Logger2

class CaptchaBridge(private val callback: (Int, String, String) -> Unit) {
    @JavascriptInterface
    fun verification(ret: Int, randstr: String, ticket: String) {
        Logger2.errorTagged("search", "ret:$ret randstr:$randstr")
        callback(ret, randstr, ticket)
    }
}

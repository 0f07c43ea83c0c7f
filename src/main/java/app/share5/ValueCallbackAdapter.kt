/*
 * Wraps a Kotlin lambda as a web view string callback, passing each value straight through.
 */
package app.share5

import android.webkit.ValueCallback

class ValueCallbackAdapter(private val handler: (result: String) -> Unit) :
    ValueCallback<String> {
    override fun onReceiveValue(result: String) {
        handler(result)
    }
}

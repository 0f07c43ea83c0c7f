/*
 * Sends the page its init message: builds a console-logging config with a time-based session id,
 * passes it to handleMessageFromTcs as 'sys:init', and evaluates that script with a
 * WebPreparedCallback.
 */
package app.share5

import com.tencent.dcloud.common.widget.SecureWebActivity
import org.json.JSONException
import org.json.JSONObject

internal class WebJsInitializer(private val activity: SecureWebActivity) : (String) -> Unit {

    override fun invoke(text: String) {
        val config = JSONObject()
        try {
            config.put("logType", "console")
            config.put("sessionId", "WebSession_" + System.currentTimeMillis())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val js = String.format("javascript:handleMessageFromTcs('sys:init', '%s')", config.toString())
        activity.evaluateJs(js, WebPreparedCallback(activity))
    }
}

/*
 * Sends results of native calls back to the H5 page. Success and error payloads are serialized to
 * JSON, escaped into a single-quoted string and passed to the page's handleMessageFromTcs function
 * through loadJs. loadJs evaluates the script in the activity's web view and logs the returned
 * value.
 */
package app.share5

import app.log.Logger2
import com.tencent.dcloud.common.widget.SecureWebActivity
import org.json.JSONException
import org.json.JSONObject

class JsBridge(val activity: SecureWebActivity) {
    var helper: PageHelper = PageHelper(activity)

    /**
     * 将 JS 返回值推回 H5。
     *
     * @param sessionId 会话 ID
     * @param callbackId 回调 ID
     * @param result 返回值
     */
    fun sendCallback(sessionId: String, callbackId: Int, result: Any?) {
        // Without an AgentWeb instance nothing is sent or logged.
        if (activity.agentWeb != null) {
            val resultJSON = JSONObject()
            try {
                resultJSON.put("sessionId", "" + sessionId)
                resultJSON.put("callbackId", "" + callbackId)
                resultJSON.put("err_msg", "ok")
                // Numbers stay numeric in ret; anything else becomes a string, so a null result is
                // sent as "null".
                if (result is Number) {
                    resultJSON.put("ret", result)
                } else {
                    resultJSON.put("ret", "" + result)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Escape for a single-quoted JS string literal
            val callJS = String.format(
                "javascript:handleMessageFromTcs('onCallback', '%s')",
                resultJSON.toString().replace("\\", "\\\\").replace("'", "\\'")
            )
            // Backslashes are doubled before quotes are escaped, so the backslash added before
            // each quote is not doubled again; e.g. it's becomes it\'s inside the literal.
            loadJs(callJS)
            Logger2.infoTagged("SecureWebActivity", "doCallback resultJSON=$resultJSON")
        }
    }

    /**
     * 报告错误回调。
     *
     * @param sessionId 会话 ID
     * @param callbackId 回调 ID
     * @param errMsg 错误信息
     */
    fun sendError(sessionId: String, callbackId: Int, errMsg: String) {
        if (activity != null) {
            val resultJSON = JSONObject()
            try {
                resultJSON.put("sessionId", "" + sessionId)
                resultJSON.put("callbackId", "" + callbackId)
                resultJSON.put("err_msg", "" + errMsg)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Escape for a single-quoted JS string literal
            val callJS = String.format(
                "javascript:handleMessageFromTcs('onCallback', '%s')",
                resultJSON.toString().replace("\\", "\\\\").replace("'", "\\'")
            )
            // Unlike sendCallback, this path does not log the payload.
            loadJs(callJS)
        }
    }

    fun loadJs(js: String) {
        Logger2.infoTagged("SecureWebActivity", "loadJs js = $js")
        activity.evaluateJs(js) { value -> Logger2.infoTagged("SecureWebActivity", "onReceiveValue value = $value") }
    }
}

/*
 * Completion callback for a JS bridge call that routes its outcome back to the page by sessionId
 * and callbackId. A non-empty success result goes through JsBridge.sendCallback and a failure goes
 * through sendError. An empty success builds the reply here, so extra data fields can be merged
 * into it.
 */
package app.share5

import app.log.Logger2
import org.json.JSONException
import org.json.JSONObject

class JsCallbackHandler(
    private val bridge: JsBridge,
    private val sessionId: String,
    private val callbackId: Int
) : Function4<Boolean, Any?, Map<Any?, Any?>?, String?, Unit> {
    override fun invoke(
        success: Boolean,
        result: Any?,
        data: Map<Any?, Any?>?,
        errorMsg: String?
    ) {
        if (success) {
            // A null result or one whose text is empty counts as empty.
            if (result != null && result.toString().isNotEmpty()) {
                bridge.sendCallback(sessionId, callbackId, result)
            } else {
                if (bridge.activity.agentWeb != null) {
                    val resultJSON = JSONObject()
                    try {
                        resultJSON.put("sessionId", "" + sessionId)
                        resultJSON.put("callbackId", "" + callbackId)
                        resultJSON.put("err_msg", "ok")
                        resultJSON.put("ret", 0)
                        if (data != null) {
                            for (entry in data.entries) {
                                // Keys must be Strings: any other key type throws
                                // ClassCastException, which the JSONException handler does not
                                // catch. Data keys named sessionId, callbackId, err_msg or ret
                                // replace those fields.
                                resultJSON.put(entry.key as String, entry.value)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Escape for a single-quoted JS string literal
                    val callJS = String.format(
                        "javascript:handleMessageFromTcs('onCallback', '%s')", resultJSON
                            .toString().replace("\\", "\\\\").replace("'", "\\'")
                    )
                    bridge.loadJs(callJS)
                    Logger2.infoTagged(
                        "SecureWebActivity",
                        "doCallback resultJSON=$resultJSON"
                    )
                }
            }
        } else {
            // A null message is sent as an empty err_msg.
            bridge.sendError(sessionId, callbackId, errorMsg ?: "")
        }
    }
}

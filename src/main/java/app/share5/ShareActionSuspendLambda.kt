/*
 * Dispatches a JSON action string to SecureWebRepository and turns its result into the
 * four-argument callback form that logout also uses.
 */
package app.share5

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import org.json.JSONObject

/**
 * Runs the "check" or "exit" action named in [json] and reports the result to [callback].
 */
suspend fun shareAction(json: String, handler: SecureWebRepository, callback: (Boolean, Any?, Map<String, Any>?, String) -> Unit) {
    // A missing "action" key yields an empty string and falls to the else branch; malformed JSON
    // throws from JSONObject before any callback runs.
    val action = JSONObject(json).optString("action")
    val res = when (action) {
        "check" -> handler.requestSecureData()
        "exit" -> handler.requestSecureInfo()
        else -> {
            callback(false, "no exist interface", null, "no exist interface")
            return
        }
    }
    if (res.isSuccess)
        callback(true, res.getData(), null, "")
    else
        callback(false, null, null, res.error()?.message ?: "")
}

/*
 * Asks a private server for its version endpoint and reports through the callback whether it
 * answered like a reachable server. The OkHttp call is synchronous, so run blocks its thread until
 * the server responds or the call fails.
 */
package app.settings

import app.log.Logger2
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class PrivateServerVersionCheck(
    private val baseUrl: String,
    private val fragment: PrivateServerFragment,
    private val callback: (Boolean) -> Unit
) {
    fun run() {
        var r: Response? = null
        try {
            val version = "/api/v1/version"
            val request = Request.Builder().url("$baseUrl$version").build()
            // execute() throws on network failure, which lands in the catch and reports false.
            r = this.fragment.httpClient.newCall(request).execute()

            val json = r.body?.string()
            Logger2.debugTagged("PrivateServer", json.toString())

            // A reply carrying a requestId counts as a reachable server.
            val requestId = JSONObject(json).optString("requestId")
            // A valid JSON object without requestId gives an empty string here, so the callback
            // gets false.
            callback(requestId.isNotEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.debugTagged("PrivateServer", e.message.toString())
            callback(false)
        } finally {
            // The body is closed even after an error.
            r?.body?.close()
        }
    }
}

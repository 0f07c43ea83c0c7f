/*
 * A call factory that passes every request to DnsSdk's inner OkHttp client.
 */
package app.preview2

import dns.DnsSdk
import okhttp3.Call
import okhttp3.Request

internal class SharedCallFactory : Call.Factory {

    override fun newCall(request: Request): Call {
        return DnsSdk.okClientInner.newCall(request)
    }

    companion object {
        val instance = SharedCallFactory()
    }
}

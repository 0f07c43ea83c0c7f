// Stand-in for the HTTP DNS SDK's OkHttp adapter, the Dns that DnsSdk hands to OkHttp: resolves through the system
// resolver.
package httpdns

import okhttp3.Dns

object HttpDnsAdapter {
    @JvmField
    val dns: Dns = Dns.SYSTEM
}

// Stand-in for the HTTP DNS SDK's lookup result and listener holder (dnslookup, an SDK-internal package as the code
// names it).
package dnslookup

import httpdns.LookedUpListenerAdapter

class DnsResult(val ipv4: Array<String>, val ipv6: Array<String>) {
    companion object {
        @JvmField
        val EMPTY = DnsResult(emptyArray(), emptyArray())
    }
}

object LookedUpHolder {
    var listener: LookedUpListenerAdapter? = null
}

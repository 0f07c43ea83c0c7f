// Stand-in for the HTTP DNS SDK's result format (dnsformat, an SDK-internal package as the code names it): the IPv4
// then the IPv6 addresses joined by ';', "0" standing for an empty family.
package dnsformat

import dnslookup.DnsResult

object DnsResultFormatter {
    fun format(result: DnsResult): String {
        val v4 = result.ipv4.joinToString(";").ifEmpty { "0" }
        val v6 = result.ipv6.joinToString(";").ifEmpty { "0" }
        return "$v4;$v6"
    }
}

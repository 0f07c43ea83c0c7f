// Stand-in for the HTTP DNS SDK's statistics reporter set-up (report, an SDK-internal package as the code names it):
// sends nothing.
package report

import httpdns.DnsConfig

object ReportConfigurator {
    fun configure(config: DnsConfig) {
    }
}

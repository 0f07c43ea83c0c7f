/*
 * Supplies host addresses to the Tencent Cloud HTTP client by querying `DnsService`.
 */
package dns

import com.tencent.qcloud.core.http.QCloudHttpClient
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject
import dnslog.HttpDnsLogger
import dnsformat.DnsResultFormatter
import dnslookup.DnsResult
import httpdns.DnsComponents
import httpdns.DnsFetchTask
import httpdns.DnsService
import httpdns.ReportRequestTask
import dnsthread.ExecutorHolder

object QCloudDnsResolver : QCloudHttpClient.QCloudDnsFetch {

    /**
     * In plain mode this calls `DnsService.lookup`; in detail mode it parses a JSON detail string.
     * Both paths produce a `DnsResult`, which is formatted into a ";"-separated string and then
     * parsed into addresses.
     */
    override fun fetch(domain: String): List<InetAddress> {
        Objects.requireNonNull(DnsComponents.get())
        // `useDnsDetail` selects the mode. Plain mode does not require `DnsService.initialized`; a
        // lookup failure is logged and leaves the result empty.
        val dnsData = if (!DnsService.config.useDnsDetail) {
            HttpDnsLogger.debug("MSDKDnsResolver.getAddrByName() called.")
            var result = DnsResult.EMPTY
            try {
                result = DnsService.lookup(domain, DnsService.config.channel, true, false)
            } catch (e: Exception) {
                HttpDnsLogger.error("exception: %s", e)
            }
            DnsResultFormatter.format(result)
        } else {
            // Throws here, before any lookup, when `init` has not completed successfully.
            if (!DnsService.initialized) {
                throw IllegalStateException("DnsService is not initialized yet")
            }
            Objects.requireNonNull(DnsComponents.get())

            HttpDnsLogger.debug("MSDKDnsResolver.getDnsDetail() called.")
            var str = ""
            try {
                str = DnsService.getDnsDetail(domain)
            } catch (e: Exception) {
                HttpDnsLogger.debug("getDnsDetail exception:$e")
            }

            var result = DnsResult.EMPTY
            if (str.isEmpty()) {
                // With no detail available, a background fetch is queued and this call returns no
                // addresses; a later call may find the fetched data.
                ExecutorHolder.executor.execute(DnsFetchTask(domain))
            } else {
                run parse@{
                    try {
                        // A missing key makes `get` throw `JSONException`, which is caught below
                        // and leaves `result` empty.
                        val json = JSONObject(str)
                        val requestName = (json.get("request_name") as String)
                        if (!requestName.isEmpty()) {
                            // A non-empty request name triggers a background report.
                            ExecutorHolder.executor.execute(ReportRequestTask(requestName))
                            if (!DnsService.config.useDnsDetail) {
                                return@parse
                            }
                        }

                        val v4 = json.get("v4_ips").toString()
                        val v6 = json.get("v6_ips").toString()
                        val result1 = DnsResult(
                                if (v4.isEmpty()) emptyArray() else v4.split(",").dropLastWhile { it.isEmpty() }.toTypedArray(),
                                if (v6.isEmpty()) emptyArray() else v6.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                        result = result1;
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            DnsResultFormatter.format(result)
        }

        val data = dnsData.split(";")
        if (data.isEmpty()) return emptyList()

        val result = ArrayList<InetAddress>(data.size)
        for (item in data) {
            if ("0" == item) continue
            try {
                val address = InetAddress.getByName(item)
                result.add(address)
            } catch (e: UnknownHostException) {
            }
        }
        return result
    }
}

// Stand-in for the HTTP DNS SDK (httpdns, an SDK-internal package as the code names it): no DNS server of the maker is
// asked and no fixed address is called; every lookup goes through the system resolver.
package httpdns

import android.content.Context
import dnslog.HttpDnsLogger
import dnslookup.DnsResult
import dnslookup.LookedUpHolder
import org.json.JSONObject
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

interface LookedUpListener {
    fun onLookedUp(hostname: String, ipv4: Array<String>, ipv6: Array<String>)
}

class LookedUpListenerAdapter(private val listener: LookedUpListener) {
    fun notify(hostname: String, result: DnsResult) = listener.onLookedUp(hostname, result.ipv4, result.ipv6)
}

class DnsConfig private constructor(builder: Builder) {
    val dnsId: String = builder.dnsId
    val dnsKey: String = builder.dnsKey
    val channel: String = builder.encType
    val logLevel: Int = builder.logLevel
    val useDnsDetail: Boolean = builder.useDnsDetail
    val lookedUpListener: LookedUpListener? = builder.lookedUpListener
    val logSettings: Any? = null
    val executorSettings: Any? = null
    val startupSettings: Any? = null

    override fun toString() = "DnsConfig(channel=$channel, logLevel=$logLevel)"

    class Builder {
        var dnsId: String = ""
        var dnsKey: String = ""
        var encType: String = "Https"
        var logLevel: Int = android.util.Log.WARN
        var useDnsDetail: Boolean = false
        var lookedUpListener: LookedUpListener? = null

        fun build() = DnsConfig(this)
    }
}

object DnsComponents {
    fun get(): DnsComponents = this
}

object DnsService {
    var context: Context? = null
    lateinit var config: DnsConfig
    @Volatile
    var initialized: Boolean = false

    fun applyLogSettings(settings: Any?) {
    }

    fun applyStartupSettings(settings: Any?) {
    }

    fun afterInit() {
        HttpDnsLogger.debug("DnsService ready, lookups use the system resolver")
    }

    /** Resolves the host through the system resolver and tells the looked-up listener. */
    fun lookup(hostname: String, channel: String, fallbackToLocal: Boolean, useExpired: Boolean): DnsResult {
        val addresses = try {
            InetAddress.getAllByName(hostname)
        } catch (e: Exception) {
            HttpDnsLogger.warn("lookup %s failed: %s", hostname, e)
            return DnsResult.EMPTY
        }
        val (v4, v6) = addresses.partition { it is Inet4Address }
        val result = DnsResult(v4.map { it.hostAddress!! }.toTypedArray(), v6.map { it.hostAddress!! }.toTypedArray())
        LookedUpHolder.listener?.notify(hostname, result)
        return result
    }

    /** The lookup as the detail JSON: request_name, v4_ips and v6_ips joined by ','. */
    fun getDnsDetail(hostname: String): String {
        val result = lookup(hostname, config.channel, true, false)
        return JSONObject()
            .put("request_name", "")
            .put("v4_ips", result.ipv4.joinToString(","))
            .put("v6_ips", result.ipv6.joinToString(","))
            .toString()
    }
}

class CooperationPresenter private constructor() {
    var config: DnsConfig? = null
    var counter: AtomicInteger = AtomicInteger(0)

    fun current(): Int = counter.get()

    fun update(value: Int) = counter.set(value)

    companion object {
        private val instance = CooperationPresenter()

        @JvmStatic
        fun getInstance(): CooperationPresenter = instance
    }
}

/** Loads the cached lookups: the stand-in keeps none. */
class DnsLoaderTask(private val context: Context) : Runnable {
    override fun run() {
    }
}

class CooperationTask(private val presenter: CooperationPresenter) : Runnable {
    override fun run() {
        presenter.update(presenter.current() + 1)
    }
}

class DnsStartTask : Runnable {
    override fun run() {
        HttpDnsLogger.debug("DnsService started")
    }
}

/** Sends start-up statistics: the stand-in sends nothing. */
class DnsPostTask : Runnable {
    override fun run() {
    }
}

/** Looks a host up ahead of use. */
class DnsFetchTask(private val hostname: String) : Runnable {
    override fun run() {
        DnsService.lookup(hostname, DnsService.config.channel, true, false)
    }
}

/** Reports a lookup request: the stand-in sends nothing. */
class ReportRequestTask(private val requestName: String) : Runnable {
    override fun run() {
    }
}

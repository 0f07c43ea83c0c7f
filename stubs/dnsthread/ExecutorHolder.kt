// Stand-in for the HTTP DNS SDK's worker thread (dnsthread, an SDK-internal package as the code names it).
package dnsthread

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorHolder {
    val executor: Executor = Executors.newSingleThreadExecutor { Thread(it, "HttpDns") }
    var settings: Any? = null
}

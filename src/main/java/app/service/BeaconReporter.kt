/*
 * Builds a parameter map through chained setters and sends it as a beacon event through the
 * registered IBMonitor block. Events sent before the block registry is marked initialized are
 * parked in a shared set and flushed by the next send after that. A nonzero delay makes the event
 * code a throttle key: while its coroutine timer runs, repeated sends of that code are dropped.
 * Both pending sets live in the companion, so every reporter instance shares them.
 */
package app.service

import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BeaconReporter {

    private val params = mutableMapOf<String, String>()

    fun withPageAction(page: String, action: String): BeaconReporter {
        params["page"] = page
        params["action"] = action
        return this
    }

    fun sendEvent(code: String, delayInMills: Long = 0) {
        if (delayInMills != 0L) {
            // 延迟时间内同一事件只上报一次
            if (pendingCodes.contains(code)) {
                return
            }
            // The code is removed only when the timer coroutine wakes, so a second sendEvent with
            // the same code within the delay window returns above.
            pendingCodes.add(code)
            AsyncExecutors.scope.launch {
                delay(delayInMills)
                pendingCodes.remove(code)
            }
        }
        // The throttle key is set before this check, so a parked event still counts toward its
        // delay window.
        if (!BlockRegistry.getInstance().initialized) {
            pendingEvents.add(mapOf(code to params))
            return
        }
        findBlock(IBMonitor::class.java).sendBeaconEvent(code, params)
        if (pendingEvents.isNotEmpty()) {
            pendingEvents.forEach {
                // forEach walks a snapshot of the copy-on-write set, so removing during iteration
                // is allowed; remove returns true for only one caller, so concurrent flushes do
                // not resend the same parked event.
                if (pendingEvents.remove(it) && it.isNotEmpty()) {
                    it.forEach { (code, params) ->
                        findBlock(IBMonitor::class.java).sendBeaconEvent(code, params)
                    }
                }
            }
        }
    }

    fun putParam(key: String, value: String): BeaconReporter {
        params[key] = value
        return this
    }

    fun addAll(values: Map<String, String>): BeaconReporter {
        params.putAll(values)
        return this
    }

    companion object {
        private val pendingCodes = CopyOnWriteArraySet<String>()
        private val pendingEvents = CopyOnWriteArraySet<Map<String, Map<String, String>>>()

        /** 上报一个只带一个参数的事件 */
        fun report(key: String, value: String, code: String, delayInMills: Long) {
            BeaconReporter().putParam(key, value).sendEvent(code, delayInMills)
        }
    }
}

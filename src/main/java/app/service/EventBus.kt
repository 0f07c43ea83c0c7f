package app.service

import com.tencent.dcloud.common.protocol.NoCache
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * 应用内事件总线：每个事件类一条流，以类名为键。
 * The last event of a class is replayed to new collectors, unless the class implements NoCache.
 */
object EventBus {

    /** Stands in a sticky flow once its event is cleared; observe drops it. */
    val EMPTY = Any()

    val flows = ConcurrentHashMap<String, MutableSharedFlow<Any?>>()

    fun getFlow(key: String, noCache: Boolean): MutableSharedFlow<Any?> = flows.getOrPut(key) {
        MutableSharedFlow(if (noCache) 0 else 1, 64, BufferOverflow.DROP_OLDEST)
    }

    fun post(event: Any) {
        getFlow(event.javaClass.name, event is NoCache).tryEmit(event)
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> observe(): Flow<T> =
        getFlow(T::class.java.name, NoCache::class.java.isAssignableFrom(T::class.java))
            .filter { it !== EMPTY }
            .map { it as T }

    fun clearStickyEvent(eventClass: KClass<*>) {
        flows[eventClass.java.name]?.tryEmit(EMPTY)
    }

    fun removeTagged(key: String?) {
        flows.remove(key)
    }
}

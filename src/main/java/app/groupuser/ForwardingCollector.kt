package app.groupuser

import kotlinx.coroutines.flow.FlowCollector

/**
 * 把收到的每个值原样交给下一个收集器。
 */
internal class ForwardingCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = collector.emit(value)
}

/*
 * Wraps a suspend body that runs with the captured target as receiver, so it can be passed as a
 * coroutine block.
 */
package app.groupselect

import kotlinx.coroutines.CoroutineScope

/**
 * 以 target 为接收者运行的协程体，可直接交给 launch(block = ...)。
 */
abstract class CoroutinesAction<T>(private val target: T) : suspend (CoroutineScope) -> Unit {

    abstract suspend fun T.invoke()

    override suspend fun invoke(scope: CoroutineScope) = target.invoke()
}

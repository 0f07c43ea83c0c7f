/*
 * Top-level helpers over the BlockRegistry singleton: registration stores a provider keyed by the
 * block's class, and lookups go to provideBlock, which builds and caches the instance on first
 * request. The factory-based registerBlock wraps an untyped factory in a cast and can build the
 * block early on the shared thread pool.
 */
package app.service

import android.app.Activity
import app.deviceinfo.ActivityStack

@Deprecated(message = "Kotlin不推荐使用这个方法", replaceWith = ReplaceWith("registerBlock"))
fun <T : ComponentLifecycle> registerBlock(blockClass: Class<T>, autoInitialize: Boolean, provider: () -> T) {
    BlockRegistry.getInstance().apply {
        val name = blockClass.name
        // For a nested interface the binary name uses '$', so IBFileOpt.ISpace gives
        // IBFileOpt$ISpace and the outer name decides the check.
        val interfaceName = name.substring(name.lastIndexOf(".") + 1)
        if (!interfaceName.startsWith("IB")) {
            throw Throwable("you register class $blockClass not startswith 'IB'!")
        }
        // A second registration for the same class is ignored and keeps the first provider.
        if (providers.containsKey(blockClass)) return
        providers[blockClass] = provider
        if (autoInitialize) {
            provideBlock(blockClass)
        }
    }
}

@Deprecated(message = "Kotlin不推荐使用这个方法", replaceWith = ReplaceWith("findBlock"))
fun <T : ComponentLifecycle> findBlock(blockClass: Class<T>): T {
    return BlockRegistry.getInstance().provideBlock(blockClass)
}

inline fun <reified T : ComponentLifecycle> findBlock(): T = findBlock(T::class.java)

@JvmName("findBlockOf")
fun <T : ComponentLifecycle> Class<T>.findBlock(): T = findBlock(this)

/**
 * Registers [factory] for [blockClass]; the block is built on first lookup, or at once on a
 * background thread when [async] is true.
 */
@JvmName("registerBlockFactory")
fun <T : ComponentLifecycle> registerBlock(blockClass: Class<T>, async: Boolean, factory: () -> Any?) {
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    registerBlock(blockClass, autoInitialize = false) { factory() as T }
    // With async the pool builds the block at once; provideBlock's lock means a findBlock racing
    // with it still gets the single cached instance.
    if (async) {
        AsyncExecutors.executor.execute { BlockRegistry.getInstance().provideBlock(blockClass) }
    }
}

fun getCurrentActivity(): Activity? {
    return ActivityStack.getTopActivity()
}

/*
 * Lazily creates and caches one instance per registered block class, calling onCreate with the
 * application context when it is first built. A double-checked volatile singleton supplies the
 * shared registry, and context must be assigned before the first block is built.
 */
package app.service

import android.app.Application

class BlockRegistry {

    val providers = HashMap<Class<*>, () -> ComponentLifecycle>()
    private val instances = HashMap<Class<*>, ComponentLifecycle>()

    lateinit var context: Application
    var initialized = false

    @Suppress("UNCHECKED_CAST")
    fun <T : ComponentLifecycle> provideBlock(blockClass: Class<T>): T {
        return synchronized(instances) {
            if (instances.containsKey(blockClass)) {
                return@synchronized instances[blockClass] as T
            }

            // A missing provider raises a plain Throwable, not an Exception, so catch blocks for
            // Exception do not see it.
            val provider = providers[blockClass] ?: throw Throwable("you have not registerImpl $blockClass !")
            return@synchronized provider().let {
                // The instance is cached before onCreate runs, and the lock is reentrant, so a
                // block that looks itself up from onCreate gets the same object.
                instances[blockClass] = it
                it.onCreate(context)
                it
            } as T
        }
    }

    companion object {
        @Volatile
        private var instance: BlockRegistry? = null

        fun getInstance(): BlockRegistry {
            return instance ?: synchronized(this) {
                instance ?: BlockRegistry().also {
                    instance = it
                }
            }
        }
    }
}

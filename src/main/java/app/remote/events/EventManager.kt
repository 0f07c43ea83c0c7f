/*
 * Deprecated process-wide holder of a SuspendRunner, created lazily on first access and always
 * backed by a RemoteUserEventProcessor.
 */
package app.remote.events

@Deprecated("过时不再使用")
class EventManager(val mEventProcessor: SuspendRunner) {
    companion object EventManagerFactory {
        @Volatile private var mInstance: EventManager? = null

        fun getInstance(): EventManager {
            return singleton()
        }

        val instance: EventManager
            @JvmName("instance") get() = singleton()

        private fun singleton(): EventManager {
            // The unlocked check skips locking once the instance exists; the recheck under the
            // lock stops racing threads from building two instances.
            if(mInstance == null){
                synchronized(this) {
                    if (mInstance == null) {
                        val processor = RemoteUserEventProcessor()
                        mInstance = EventManager(processor)
                    }
                }
            }
            return mInstance!!
        }
    }
}

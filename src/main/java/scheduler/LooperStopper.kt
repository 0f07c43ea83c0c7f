/*
 * Suspends until each looper's coordinator reports idle, checking one looper after another.
 */
package scheduler

class LooperStopper(private val group: LooperGroup) {

    suspend fun stopAll() {

        group.subLoopers.forEach {
            it.awaitIdle()
        }
    }
}

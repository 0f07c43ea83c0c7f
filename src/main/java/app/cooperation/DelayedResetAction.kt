/*
 * Waits 500 ms, then resets the owner's throttleState to -1.
 */
package app.cooperation

import kotlinx.coroutines.delay

class DelayedResetAction(private val owner: CooperationNewsViewModel) {
    suspend fun execute() {
        delay(500)
        owner.throttleState = -1
    }
}

/*
 * Holds one app-wide coroutine scope on the default dispatcher and a three-thread pool for
 * background work.
 */
package app.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AsyncExecutors {
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    val executor: ExecutorService = Executors.newFixedThreadPool(3)
}

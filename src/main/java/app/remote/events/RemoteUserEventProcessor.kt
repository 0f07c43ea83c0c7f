/*
 * Runs a suspend action on the IO dispatcher and reports the outcome as an SMHResult: Success
 * holding the returned value, or Failure holding any Exception thrown.
 */
package app.remote.events

import com.tencent.cloud.smh.api.SMHResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoteUserEventProcessor : SuspendRunner {

    override suspend fun <T> execute(action: SuspendAction<T>): SMHResult<out T> {
        return try {
            val result = withContext(Dispatchers.IO) {
                action.run()
            }
            SMHResult.Success(result)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
}

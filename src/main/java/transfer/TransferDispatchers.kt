/*
 * Shared coroutine resources for transfers: a supervisor scope on the default dispatcher, so one
 * failed child does not cancel the others, a pool of three threads, and a mutable lastId.
 */
package transfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

object TransferDispatchers {


  @JvmField
  val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  @JvmField
  val dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(3).asCoroutineDispatcher()

  var lastId:Long = -1

}

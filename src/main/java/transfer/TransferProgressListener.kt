/*
 * Turns SMH progress callbacks for one task into writes to the database. Callbacks are throttled,
 * and each one that passes launches a coroutine on the manager's scope. Inside a single Room
 * transaction, that coroutine re-reads the row, sets startTime once, updates a smoothed speed from
 * the shared ProgressState, stores the upload's confirmKey, and writes back progress and size.
 */
package transfer

import androidx.room.withTransaction
import app.db.session.FileDbHolder
import com.tencent.cloud.smh.transfer.SMHProgressListener
import com.tencent.cloud.smh.transfer.SMHRequest
import com.tencent.cloud.smh.transfer.SMHTransferTask
import com.tencent.cloud.smh.transfer.SMHUploadTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

class TransferProgressListener(
  val lastUpdateTime: AtomicLong,
  val context: TransferManager,
  val task: TransferTask,
  val speedTracker: ProgressState,
  val smhTask: SMHTransferTask,
) : SMHProgressListener {

  @Synchronized
  override fun onProgressChange(request: SMHRequest, progress: Long, size: Long) {
    val time = System.currentTimeMillis()
    val last = lastUpdateTime.get()
    // A zero stored time lets the first callback through. After that the gap must be at least 50
    // ms, so with a last write at 1000, a callback at 1030 is dropped and one at 1050 passes.
    if (time - last >= 50 || last == 0L) {
      lastUpdateTime.set(time)
      // The row is read and written back in one transaction, so a state stored in between
      // (COMPLETE, PAUSED) is not overwritten with the one read before it.
      context.scope.launch { FileDbHolder.userDb!!.withTransaction {
        val tmp =
          FileDbHolder.userDb!!.transferTaskDao()
            .getTaskById(task.id) ?: return@withTransaction
        if (tmp.startTime == 0L) {
          task.startTime = System.currentTimeMillis()
          tmp.startTime = task.startTime
        }

        run {
          synchronized(speedTracker) {
            val now = System.currentTimeMillis()
            val newSample = TransferProgress(now, progress)
            // The first sample becomes the baseline, and later samples count only once 100 ms or
            // more have passed since it, so each speed reading covers at least 100 ms.
            if (speedTracker.previous == null) {
              speedTracker.previous = newSample
            } else if (now - speedTracker.previous!!.timestamp >= 100) {
              speedTracker.current = newSample
            }
          }
          synchronized(speedTracker) {
            if (speedTracker.previous != null && speedTracker.current != null) {
              val prev = speedTracker.previous!!
              val curr = speedTracker.current!!
              val timeDelta = curr.timestamp - prev.timestamp
              val byteDelta = (curr.progress - prev.progress).coerceAtLeast(0)
              // Speed is in bytes per second, so 500000 bytes over 250 ms gives 500000 × 1000 /
              // 250 = 2000000.
              val sample = (if (timeDelta > 0)
                (byteDelta.toDouble() * 1000 / timeDelta).toLong()
              else null)

              sample?.let {
                // Only the last three readings are kept, so the stored speed is a moving average
                // of up to three windows.
                if (speedTracker.history.size == 3) speedTracker.history.removeFirst()
                speedTracker.history.add(it)
              }

              speedTracker.previous = speedTracker.current
              speedTracker.current = null
              tmp.speed = speedTracker.history.average().toLong()
            } else if (speedTracker.previous != null) {
              tmp.speed = speedTracker.history.average().toLong()
            }
          }
        }

        if (smhTask is SMHUploadTask) {
          tmp.intermediateData = smhTask.confirmKey
        }

        tmp.progress = progress
        tmp.size = size
        task.size = size
        FileDbHolder.userDb!!.transferTaskDao().update(tmp)
      } }
    }
  }

}

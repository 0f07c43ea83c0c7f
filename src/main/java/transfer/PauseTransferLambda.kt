/*
 * Pauses a transfer task according to its kind, calling pause() on downloads and pause(false) on
 * uploads; any other kind is left alone.
 */
package transfer

import com.tencent.cloud.smh.transfer.SMHDownloadTask
import com.tencent.cloud.smh.transfer.SMHTransferTask
import com.tencent.cloud.smh.transfer.SMHUploadTask

class PauseTransferLambda(private val task: SMHTransferTask) {
  operator fun invoke() {
    when (task) {
      is SMHDownloadTask -> task.pause()
      is SMHUploadTask -> task.pause(false)
    }
  }
}

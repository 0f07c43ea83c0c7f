/*
 * Cancels a transfer task according to its kind, calling cancel() on downloads and cancel(false)
 * on uploads; any other kind is left alone.
 */
package transfer

import com.tencent.cloud.smh.transfer.SMHDownloadTask
import com.tencent.cloud.smh.transfer.SMHTransferTask
import com.tencent.cloud.smh.transfer.SMHUploadTask

class CancelTransferLambda(private val task: SMHTransferTask) {

  suspend operator fun invoke() {
    when (task) {
      is SMHDownloadTask -> task.cancel()
      is SMHUploadTask -> task.cancel(false)
    }
  }

}

/*
 * Resumes a transfer task of any kind, upload or download, through its suspending resume().
 */
package transfer

import com.tencent.cloud.smh.transfer.SMHTransferTask

class ResumeTransferLambda(private val task: SMHTransferTask) {
  suspend operator fun invoke() {
    task.resume()
  }
}

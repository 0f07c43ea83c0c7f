/*
 * Records the final outcome of one SMH transfer into the stored row of the given task. Each
 * callback launches a coroutine on the manager's scope, reloads the row by the task id and sets
 * its state to FAILURE or COMPLETE along with related fields. It then sends a "transfer_event"
 * beacon built from that row and writes the row back. Success runs inside a Room transaction and
 * may release a persisted URI grant, while a failure that carries no error code passes the saved
 * row to checkWifiConstraint.
 */
package transfer

import com.tencent.cloud.smh.SMHClientException
import com.tencent.cloud.smh.SMHException
import android.content.Intent
import androidx.room.withTransaction
import app.db.session.FileDbHolder
import app.log.Logger2
import app.service.BeaconReporter
import com.tencent.cloud.smh.transfer.SMHRequest
import com.tencent.cloud.smh.transfer.SMHResult
import com.tencent.cloud.smh.transfer.SMHResultListener
import com.tencent.cloud.smh.transfer.UploadFileResult
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import kotlinx.coroutines.launch

class TransferResultListener(
    private val transferService: TransferManager,
    private val task: TransferTask
) : SMHResultListener {

    override fun onFailure(smhRequest: SMHRequest, apiException: SMHException?, exception: SMHClientException?) {
        //更新任务状态失败
        transferService.scope.launch {
            val spaceExtDao = FileDbHolder.userDb!!.transferTaskDao()
            // If the row no longer exists, nothing is stored or reported for this failure.
            val taskLatestState = spaceExtDao.getTaskById(task.id) ?: return@launch
            taskLatestState.state = TransferTaskState.FAILURE
            // The API exception's value wins over the client exception's; when both are null the
            // code stays null, which leads to the wifi check below.
            taskLatestState.errorCode = apiException?.c ?: exception?.b
            taskLatestState.errorMessage = apiException?.e ?: exception?.message
            //发送beacon
            BeaconReporter().apply {
                putParam("transfer_type", if (taskLatestState.type == TransferTaskType.UPLOAD_MEDIA) "up" else "down")
                putParam("size", taskLatestState.size.toString())
                putParam("file_type", taskLatestState.fileType?.name?: "")
                // A failure always reports a cost time of "0", whatever startTime holds.
                putParam("cost_time", "0")
                putParam("state", "failure")
                // An unset flag is sent as an empty string rather than "false"; no_need_upload
                // follows the same rule.
                putParam("if_pause", if (taskLatestState.ifPause) "true" else "")
                putParam("error_code", taskLatestState.errorCode?: "")
                putParam("error_message", taskLatestState.errorMessage?: "")
                putParam("no_need_upload", if (taskLatestState.noNeedUpload) "true" else "")
            }.sendEvent("transfer_event", 0L)
            spaceExtDao.update(taskLatestState)
            // checkWifiConstraint is reached only when no error code was found, and it runs after
            // the FAILURE state has been saved.
            if(taskLatestState.errorCode == null) {
                transferService.checkWifiConstraint(taskLatestState)
            }
        }

    }

    override fun onSuccess(smhRequest: SMHRequest, result: SMHResult) {
        //更新任务状态成功
        // Read and written back in one transaction, so the size the progress listener stored in
        // between is kept.
        transferService.scope.launch { FileDbHolder.userDb!!.withTransaction {
            val spaceExtDao = FileDbHolder.userDb!!.transferTaskDao()
            val taskLatestState = spaceExtDao.getTaskById(task.id) ?: return@withTransaction
            taskLatestState.state = TransferTaskState.COMPLETE
            if (result is UploadFileResult) {
                // A quick upload is stored as noNeedUpload, so the beacon below reports it.
                taskLatestState.noNeedUpload = result.isQuick
            }
            //发送beacon
            BeaconReporter().apply {
                putParam("transfer_type", if (taskLatestState.type == TransferTaskType.UPLOAD_MEDIA) "up" else "down")
                putParam("size", taskLatestState.size.toString())
                putParam("file_type", taskLatestState.fileType?.name?: "")
                // startTime is set on the first RUNNING state. With startTime 1000 and a current
                // time of 4500 this sends "3500", and a task that never ran sends "0".
                putParam("cost_time", if(taskLatestState.startTime != 0L) (System.currentTimeMillis() - taskLatestState.startTime).toString() else "0")
                putParam("state", "success")
                putParam("if_pause", if (taskLatestState.ifPause) "true" else "")
                putParam("no_need_upload", if (taskLatestState.noNeedUpload) "true" else "")
            }.sendEvent("transfer_event", 0L)
            //释放临时URI
            val uri = taskLatestState.uri
            if (uri != null) {
                if (uri.toString().indexOf("content://" + transferService.context.packageName) < 0) {
                    Logger2.infoTagged("PermissionUtils", "releaseUriPermission:" + uri)
                    val contentResolver = transferService.context.applicationContext.contentResolver
                    // A failed release is swallowed, for example when no grant was persisted, so
                    // the row is still saved below.
                    try {
                        contentResolver.releasePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            spaceExtDao.update(taskLatestState)
        } }
    }

}

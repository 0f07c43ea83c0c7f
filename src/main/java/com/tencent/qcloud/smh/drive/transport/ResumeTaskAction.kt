/*
 * Clears this task's error code and message, then asks the fragment's transfer service to resume
 * it.
 */
package com.tencent.qcloud.smh.drive.transport

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

suspend fun TransferTask.resumeTaskAction(fragment: TransportFragment){
    errorCode = null
    errorMessage = null
    fragment.mViewModel.transferService.resumeTask(this)
}

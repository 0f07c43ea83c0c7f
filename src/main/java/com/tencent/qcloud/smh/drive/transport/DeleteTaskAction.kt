/*
 * Removes one transfer task through the fragment view model's transfer service.
 */
package com.tencent.qcloud.smh.drive.transport

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

suspend fun TransportFragment.deleteTaskAction(task: TransferTask) {
    mViewModel.transferService.deleteTask(task)
}

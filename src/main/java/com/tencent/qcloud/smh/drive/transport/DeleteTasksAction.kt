/*
 * Removes several transfer tasks in one call through the view model's transfer service.
 */
package com.tencent.qcloud.smh.drive.transport

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

suspend fun TransportFragment.deleteTasksAction(tasks: List<TransferTask>) {
    mViewModel.transferService.deleteTasks(tasks)
}

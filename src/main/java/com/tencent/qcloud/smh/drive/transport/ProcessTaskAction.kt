/*
 * Opens a preview of this item's task through the given fragment.
 */
package com.tencent.qcloud.smh.drive.transport

import task.view.TransferTaskItem

suspend fun TransferTaskItem.processTaskAction(fragment: TransportFragment){
    fragment.previewTask(task)
}

/*
 * Calls the transfer block's update of incomplete tasks, passing false.
 */
package app.login

import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt

internal suspend inline fun IBFileOpt.ITransfer.updateTasksCoroutine() {
    updateNotCompleteTasksIgnoreWifiConstrain(false)
}

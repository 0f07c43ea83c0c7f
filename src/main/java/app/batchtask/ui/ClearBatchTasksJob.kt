/*
 * Calls clear on the batch task DAO, which findBlock resolves with the fragment's view model as
 * receiver.
 */
package app.batchtask.ui

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.qcloud.smh.drive.common.biz.faillist.BatchTaskListFragment

suspend fun BatchTaskListFragment.clearBatchTasks() {
    mViewModel.run {
        findBlock(IBFileOpt.IBatchTaskDao::class.java).clear()
    }
}

/*
 * Shows a confirmation whose message is formatted with the task count, with cancel and delete
 * buttons. On confirm, it launches deleteBatchTasks in the fragment's lifecycleScope, so the
 * deletion is cancelled if that lifecycle ends. The configured dialog is returned.
 */
package app.batchtask.ui

import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.qcloud.smh.drive.common.biz.faillist.BatchTaskListFragment
import app.dialog.ConfirmDialog
import kotlinx.coroutines.launch

/**
 * 显示删除任务确认对话框
 *
 * @param data 要删除的传输任务列表
 */
fun BatchTaskListFragment.confirmDeleteDialog(data: List<BatchTask>) = ConfirmDialog().apply {
    configure(
        ResourcesUtils.getString(R.string.task_confirm_delete, data.size),
        "",
        ResourcesUtils.getString(R.string.cancel),
        ResourcesUtils.getString(R.string.delete)
    )

    showWithConfirm(
        this@confirmDeleteDialog.parentFragmentManager,
        "DeleteConfirmDialog"
    ) {
        this@confirmDeleteDialog.lifecycleScope.launch {
            deleteBatchTasks(data)
        }
    }
}

/*
 * Handles the save-as state bar's buttons. Details navigates to the fail list by router path.
 * Close launches a coroutine in the activity's lifecycleScope that deletes all batch task items in
 * FAILURE state, so that work is cancelled when the activity's lifecycle ends.
 */
package app.saveas

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt.IBatchTaskDao
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.widget.view.CosStateBar.CosStateBarListener
import com.tencent.qcloud.router.core.QRouter
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import kotlinx.coroutines.launch

/**
 * 批量任务栏监听器
 */
class SaveAsBarListener(private val activity: FileSaveAsActivity) : CosStateBarListener {

    override fun onDetailsClick(view: View) {
        QRouter.getInstance()
            .build("/biz_common_impl/faillist")
            .navigation()
    }

    override fun onCloseClick(view: View) {
        activity.lifecycleScope.launch {
            val dao = findBlock<IBatchTaskDao>()
            dao.deleteBatchTaskItems(arrayOf(BatchTaskState.FAILURE))
        }
    }

}

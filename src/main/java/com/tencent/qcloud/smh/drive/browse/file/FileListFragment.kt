package com.tencent.qcloud.smh.drive.browse.file

import android.os.Bundle

import app.files2.showToastText
import app.base.ListItem
import app.media.status.FileOptUtils
import model.ApplyConfirmEvent
import app.service.EventBus
import app.service.findBlock

import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

import java.util.ArrayList

/**
 * selectedFiles must not be empty, because first() throws on an empty list. Its spaceId is also
 * used for every key passed here.
 */
private suspend fun FileListFragment.applyCheck(selectedFiles: List<ListItem>) {
    val check =
        findBlock(IBApproval::class.java).checkFileApprovalInfo(
            selectedFiles.first().mediaIdentifier.spaceId,
            selectedFiles.map { it.mediaIdentifier.key }
        )
    // Only files not yet applied count toward the 50 limit, so 60 checked with 15 already applied
    // gives 45 and passes.
    val hasApplyItemList = check.filter { it.hasApplied }

    // 文件数量是否超出最大可申请数
    if (check.size - hasApplyItemList.size > 50) {
        baseActivity.showToastText("一次最多只能申请 50 个文件")
        return
    }

    // 1. 当前文件列表中都没有在申请审批中的任务，直接跳转创建审批任务页面
    if (hasApplyItemList.isEmpty()) {
        CommonFileListFragment.startApprovalCreate(
            check,
            selectedFiles,
            arguments,
            baseActivity
        )
    } else if (hasApplyItemList.size == check.size) {
        // 2. 所有的文件都在申请中
        baseActivity.showToastText("所有的文件都在申请中")
    } else {
        // 3. 显示申请中还有申请完成的文件
        val bundle = Bundle()
        val data = ArrayList(check)
        // putParcelableArrayList takes an ArrayList, hence the copies. The same lists are later
        // passed to startApprovalCreate.
        bundle.putParcelableArrayList("data", data)
        val files = ArrayList(selectedFiles)
        bundle.putParcelableArrayList("files", files)
        FileOptUtils.startFragmentActivity(
            baseActivity,
            "com.tencent.qcloud.smh.drive.browse.approval.CheckHasApplyFragment",
            bundle
        )
        // Consumed events are skipped and each handled one is marked consumed, so one confirmation
        // starts creation only once. collectLatest suspends this call while the flow runs.
        EventBus.observe<ApplyConfirmEvent>().filter {
            !it.consumed
        }.collectLatest {
            it.consumed = true
            CommonFileListFragment.startApprovalCreate(
                check,
                files,
                arguments,
                baseActivity,
                data
            )
        }
    }
}

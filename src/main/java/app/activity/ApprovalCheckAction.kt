/*
 * Checks a file's approval status on the server and then either opens the existing application or
 * starts a new approval request. invoke asks the approval block about the target's space and key
 * and takes the first returned state. It then compares the target's local hasApplied flag with
 * that fresh state to pick a branch. Mismatches, or an invalid file, end in a toast that asks the
 * user to refresh.
 */
package app.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.base.SMHMediaIdentifierViewData
import app.files2.showToastText
import app.media.status.FileOptUtils
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import kotlinx.coroutines.launch

class ApprovalCheckAction(
    private val target: SMHMediaIdentifierViewData,
    private val fragment: CommonFileListFragment
) {
    suspend operator fun invoke() {
        val approval = findBlock(IBApproval::class.java)
        // 查询审核状态
        val checkState = approval.checkFileApprovalInfo(
            target.mediaIdentifier.spaceId,
            listOf(target.mediaIdentifier.key)
        ).first()
        // 如果已经申请过
        if (target.mediaIdentifier.hasApplied) {
            // If the local flag says applied but the server shows no application or no application
            // numbers, the local data is stale.
            if (checkState.hasApplied && checkState.applyNoList.isNotEmpty()) {
                if (!checkState.isValid) {
                    showToastText(fragment.activity, "文件已失效，请刷新重试")
                } else {
                    // The screen gets type 0 and the first application number as its id, which is
                    // why applyNoList must be non-empty here.
                    val args = Bundle()
                    args.putInt("type", 0)
                    args.putString(
                        "id",
                        checkState.applyNoList.first()
                    )
                    FileOptUtils.startFragmentActivity(
                        fragment.activity,
                        "com.tencent.qcloud.smh.drive.browse.approval.ApprovalCreateOrDetailFragment",
                        args
                    )
                }
            } else {
                showToastText(fragment.activity, "状态已变更，请刷新重试")
            }
        } else { // 没有申请过
            // This runs in the fragment's lifecycle scope, so invoke returns without waiting and
            // the work is cancelled along with the fragment.
            fragment.lifecycleScope.launch {
                CommonFileListFragment.startApprovalCreate(
                    listOf(checkState),
                    listOf(target),
                    fragment.arguments,
                    fragment.activity
                )
            }
        }
    }
}

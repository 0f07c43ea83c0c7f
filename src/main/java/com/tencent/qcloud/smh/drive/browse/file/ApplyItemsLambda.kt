package com.tencent.qcloud.smh.drive.browse.file

import app.browse.fragment.GoApply
import app.service.EventBus
import app.base.SMHMediaIdentifierViewData
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment

internal class ApplyItemsLambda(
    private val directoryItems: List<CheckDirectoryApplyItem>,
    private val viewData: ArrayList<SMHMediaIdentifierViewData>,
    private val fragment: FileListFragment,
    private val applyItems: ArrayList<CheckDirectoryApplyItem>
) {
    /**
     * Approval creation gets every directory item but only the view items not yet applied for.
     */
    suspend fun invoke() {
        // Keep only the items whose path has not been applied for yet
        val newList = ArrayList<SMHMediaIdentifierViewData>()
        viewData.forEach { item ->
            val find = applyItems.find { it.path == item.mediaIdentifier.key }
            // An item with no matching record is kept, as is one whose record is not yet applied.
            if (!(find?.hasApplied ?: false)) {
                newList.add(item)
            }
        }
        CommonFileListFragment.startApprovalCreate(directoryItems, newList, fragment.arguments, fragment.activity)
        // Drop the stored GoApply event once it has been handled
        EventBus.clearStickyEvent(GoApply::class)
    }
}

/*
 * Shows or hides the multi-select bar's share action according to each emitted OrganizationInfo's
 * enableShare flag. The action is keyed in itemViews by the localized sharing string, and both
 * branches set the toolbar's third action drawable to 0.
 */
package com.tencent.qcloud.smh.drive.browse.file

import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.flow.FlowCollector

internal class ShareActionCollector(
    private val fragment: FileListFragment
) : FlowCollector<OrganizationInfo> {
    override suspend fun emit(value: OrganizationInfo) {
        if (value.extensionData.enableShare) {
            fragment.cosToolbar.setAction3Drawable(0)
            val share = ResourcesUtils.getString(R.string.sharing)
            val bar = fragment.multiSelectActionBar
            // Add the share action only once, at the first position
            if (!bar.itemViews.containsKey(share)) {
                bar.addItem(share, R.drawable.share_white, 0)
            }
        } else {
            fragment.cosToolbar.setAction3Drawable(0)
            val share = ResourcesUtils.getString(R.string.sharing)
            val bar = fragment.multiSelectActionBar
            if (bar.itemViews.containsKey(share)) {
                // Both the view and its itemViews entry are removed, so the key check can add the
                // action again when sharing is enabled later.
                bar.removeView(bar.itemViews[share])
                bar.itemViews.remove(share)
            }
        }
    }
}

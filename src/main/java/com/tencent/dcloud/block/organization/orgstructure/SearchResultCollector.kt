/*
 * Fills the search fragment's empty view from the emptyText flow. Any non-null value shows the
 * member-search image and tip, while null leaves the view unchanged.
 */
package com.tencent.dcloud.block.organization.orgstructure

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.flow.FlowCollector

class SearchResultCollector(private val fragment: SearchOrgMemberFragment) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Only whether the value is null matters; its text is never shown.
        if (value != null) {
            fragment.emptyView.setContentResources(
                R.drawable.empty_member_search_svg, R.string.empty_org_search_member, 0, 0
            )
            fragment.emptyView.setTip(ResourcesUtils.getString(R.string.empty_org_search_member))
            // The first two parts become visible and the last two stay hidden.
            fragment.emptyView.setVisibilities(true, true, false, false)
        }
    }
}

/*
 * Updates the member-count header of SharedUserManageFragment each time the member list flow
 * emits. The list is split by type into MemberViewData and TeamPermissionsViewData entries. The
 * four combinations of zero and nonzero counts choose which text fills tvMemberCount, or hide the
 * count and description views when both are empty. It reads the fragment's view and mViewModel
 * directly, so it must only receive items while that view exists.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.setGone
import app.dialog.setVisible
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.flow.FlowCollector

class MembersCollector(private val fragment: SharedUserManageFragment) : FlowCollector<List<Any>> {
    override suspend fun emit(members: List<Any>) {
        // Items of any other type are ignored by both counts.
        val memberDatas = members.filterIsInstance<MemberViewData>()
        val memberCount = memberDatas.size
        val teamMemberDatas = members.filterIsInstance<TeamPermissionsViewData>()
        val teamMemberCount: Int = teamMemberDatas.size
        // Example: 3 members and 2 team entries format member_count1 with 3 and 2. With 0 members
        // and 2 team entries, member_count2 gets 2.
        if (memberCount != 0 && teamMemberCount != 0) {
            // requireView throws IllegalStateException when the fragment has no view, so an
            // emission after the view is destroyed would fail here.
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).setVisible()
            fragment.requireView().findViewById<LinearLayout>(R.id.llDescription).setVisible()
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).text = ResourcesUtils.getString(
                R.string.member_count1,
                memberCount,
                teamMemberCount
            )
        } else if (memberCount == 0 && teamMemberCount != 0) {
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).setVisible()
            fragment.requireView().findViewById<LinearLayout>(R.id.llDescription).setVisible()
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).text =
                ResourcesUtils.getString(
                    R.string.member_count2,
                    teamMemberCount
                )
        } else if (memberCount != 0 && teamMemberCount == 0) {
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).setVisible()
            fragment.requireView().findViewById<LinearLayout>(R.id.llDescription).setVisible()
            // This branch formats the view model's totalMemberCount, not memberCount from this
            // list.
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).text =
                String.format("共%d位成员", fragment.mViewModel.totalMemberCount)
        } else if (memberCount == 0 && teamMemberCount == 0) {
            fragment.requireView().findViewById<TextView>(R.id.tvMemberCount).setGone()
            fragment.requireView().findViewById<LinearLayout>(R.id.llDescription).setGone()
        }
    }
}

package com.tencent.dcloud.block.organization.orgstructure

import app.member.MemberViewData
import com.tencent.cloud.smh.api.model.Role

class MemberRemoveLambda(private val role: Role?, private val fragment: SelectResultFragment, private val member: MemberViewData) {
    /**
     * A null role means removal: drop the member and rebuild the items. Otherwise assign the role,
     * then redraw the member's row.
     */
    fun run() {
        // 认为是移除操作
        if (role == null) {
            val list = listOf(member)
            fragment.mViewModel.apply {
                // 移除item
                members.removeAll(list)
                itemsFlow.value = buildListItems()
            }
        } else {
            fragment.mViewModel.assignRole(listOf(member), role)
            fragment.adapter.notifyItemUpdated(member)
        }
    }
}

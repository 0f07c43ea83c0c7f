/*
 * Writes the size of each emitted value into the fragment's toolbar title as a selected-member
 * count; values must be lists or the cast throws.
 */
package com.tencent.dcloud.block.organization.orgstructure

import kotlinx.android.synthetic.main.organization_member_list.*
import kotlinx.coroutines.flow.FlowCollector

class SelectionCountCollector<T>(
    private val fragment: StructureTabFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        fragment.cosToolbar.setTitleText("已选择${(value as List<*>).size}个成员")
    }
}

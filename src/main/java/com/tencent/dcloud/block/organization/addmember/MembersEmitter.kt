/*
 * Flow collector that hands each emitted value, which must be a List of ListItem, to the
 * activity's selected-member bar.
 */
package com.tencent.dcloud.block.organization.addmember

import app.base.ListItem
import com.tencent.cofile.R
import kotlinx.coroutines.flow.FlowCollector

class MembersEmitter<T>(private val activity: AddMemberActivity,) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        activity.findViewById<SelectedMemberView>(R.id.selectedMemberView)
            .setMembers2(value as List<ListItem>)
    }
}

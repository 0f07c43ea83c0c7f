/*
 * Keeps the activity's save button in step with the selection list. An empty list disables it and
 * dims it to 0.6 alpha, while a non-empty list enables it at full alpha.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.widget.Button
import kotlinx.coroutines.flow.FlowCollector

class SelectionStateCollector(private val activity: OrgStructureActivity) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) {
        if (value.isEmpty()) {
            activity.findViewById<Button>(com.tencent.cofile.R.id.btnSave).isEnabled = false
            activity.findViewById<Button>(com.tencent.cofile.R.id.btnSave).alpha = 0.6f
        } else {
            activity.findViewById<Button>(com.tencent.cofile.R.id.btnSave).isEnabled = true
            activity.findViewById<Button>(com.tencent.cofile.R.id.btnSave).alpha = 1f
        }
        // The label always carries the list size, so three selected items show 下一步(3) and an empty
        // list shows 下一步(0).
        activity.findViewById<Button>(com.tencent.cofile.R.id.btnSave).text = "下一步(${value.size})"
    }
}

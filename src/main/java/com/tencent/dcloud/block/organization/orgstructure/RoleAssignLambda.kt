/*
 * Assigns a role to the given members through the fragment's view model; a null role leaves
 * everything unchanged.
 */
package com.tencent.dcloud.block.organization.orgstructure

import app.base.SelectableItem
import com.tencent.cloud.smh.api.model.Role

class RoleAssignLambda(private val role: Role?, private val fragment: SelectResultFragment, private val members: List<SelectableItem>) {
    fun run() {
        if (role != null) {
            fragment.mViewModel.assignRole(members, role)
        }
    }
}

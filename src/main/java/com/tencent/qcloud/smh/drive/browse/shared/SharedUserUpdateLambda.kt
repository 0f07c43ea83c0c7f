/*
 * Forwards the given team users to the fragment's view model for adding.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser

suspend fun sharedUserUpdate(fragment:SharedUserManageFragment,it:List<TeamUser>) {
    fragment.mViewModel.addMembers(it)
}

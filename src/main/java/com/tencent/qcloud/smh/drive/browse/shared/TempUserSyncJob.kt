/*
 * Holds a GroupTempUserFragment and a list of TeamUser. run only requires the fragment's
 * mViewModel to be non-null, and throws NullPointerException otherwise.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import java.util.Objects

class TempUserSyncJob(private val fragment: GroupTempUserFragment,
                      private val users: List<TeamUser>) {

    suspend fun run() {
        Objects.requireNonNull(fragment.mViewModel)
    }

}

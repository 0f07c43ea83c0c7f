/*
 * Turns a TeamUserEvent of type 0 into an OK result on the invite activity and closes it; events
 * of any other type are ignored.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.app.Activity
import android.content.Intent
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import kotlinx.coroutines.flow.FlowCollector

class TeamUserEventCollector(private val activity: InviteGroupUserActivity) :
    FlowCollector<TeamUserEvent> {
    override suspend fun emit(value: TeamUserEvent) {
        // Hand the event's users back to the caller and close the screen
        if (value.type == 0) {
            // A null users list still produces RESULT_OK with an empty list, so the launcher's
            // callback receives an empty result.
            val list = ArrayList<TeamUser>()
            value.users?.forEach {
                list.add(it)
            }
            val intent = Intent().apply {
                putParcelableArrayListExtra("users", list)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

    }

}

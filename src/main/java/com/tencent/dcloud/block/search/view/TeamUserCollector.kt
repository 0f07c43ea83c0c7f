/*
 * Collects team-user events and, for type 1 events that carry users, shows those users on the
 * sortMoreUser label in FileSearchActivity.
 */
package com.tencent.dcloud.block.search.view

import android.widget.TextView
import app.dialog.setVisible
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import kotlinx.coroutines.flow.FlowCollector

class TeamUserCollector(
    val activity: FileSearchActivity) : FlowCollector<TeamUserEvent>{
    override suspend fun emit(event: TeamUserEvent) {
        // Other event types, and type 1 events with a null or empty user list, leave the label
        // unchanged.
        if (event.type == 1) {
            val users = event.users
            if (!users.isNullOrEmpty()) {
                //事件参与人
                activity.findViewById<TextView>(R.id.sortMoreUser).setVisible()
                // One user shows that user's name; more show the count, so three users give
                // "3位成员".
                if (users.size == 1) {
                    activity.findViewById<TextView>(R.id.sortMoreUser)
                        .text = users[0].name.toString()
                } else {
                    activity.findViewById<TextView>(R.id.sortMoreUser)
                        .text = users.size.toString() + "位成员"
                }
                // The label is marked selected and keeps the whole user list as its tag.
                activity.findViewById<TextView>(R.id.sortMoreUser).isSelected = true
                activity.findViewById<TextView>(R.id.sortMoreUser).tag = users
            }
        }
    }
}

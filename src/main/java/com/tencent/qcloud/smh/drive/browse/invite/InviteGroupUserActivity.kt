/*
 * Opens the group invite screen and returns the chosen users to the caller as an activity result.
 * Launcher puts the group id, the external flag and the user ids into the intent, and registers a
 * ResultListener for the reply. While the screen runs, initData2 collects TeamUserEvent values
 * from the EventBus. TeamUserEventCollector then writes the "users" list as the result and
 * finishes the activity, and ResultListener unpacks that list for the callback.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.activity.ResultLauncher
import app.group.invite.DistinctFlowCollector
import app.group.invite.TeamUserEventFlowCollector
import app.service.EventBus
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class InviteGroupUserActivity : BaseFragmentActivity(InviteGroupUserFragment()) {

    companion object {

        @JvmField
        val launcher = Launcher()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Collection runs in lifecycleScope, so it is cancelled when the activity's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            val flow = EventBus.observe<TeamUserEvent>()
            flow.collect(
                DistinctFlowCollector(
                    TeamUserEventFlowCollector(TeamUserEventCollector(this@InviteGroupUserActivity))
                )
            )
        }
    }

    class Launcher {
        fun start(
            activity: BaseActivity,
            group_id: Long,
            is_external: Boolean,
            user_ids: LongArray?,
            callback: (result: List<TeamUser>) -> Unit
        ) {

            // These extra keys are the same ones InviteGroupUserFragment reads from its arguments,
            // and user_ids may be null.
            val intent = Intent(activity, InviteGroupUserActivity::class.java).apply {
                putExtra("group_id", group_id)
                putExtra("user_ids", user_ids)
                putExtra("is_external", is_external)
            }
            activity.activityLauncher.launch(intent, ResultListener(callback))
        }

        /**
         * The callback runs only on RESULT_OK with a "users" list present; a cancelled screen or a
         * missing list calls nothing.
         */
        class ResultListener(private val callback: (result: List<TeamUser>) -> Unit) :
            ResultLauncher.ResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.getParcelableArrayListExtra<TeamUser>("users")?.let {
                        callback(it)
                    }
                }
            }

        }
    }
}

/*
 * Builds the invite screen for one group. initView reads the group id, the external flag and any
 * preset user ids from the arguments, and sets up the toolbar. It then shows or hides the internal
 * and external invite entries based on the organization kind and the configured server. When a
 * group id is set, initData loads the group's members and replaces userIds with the ids of those
 * not marked external, with loading shown meanwhile. Both entries get click handlers that receive
 * this fragment and the current organization.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.activity.BaseFragment
import app.lag.ServerConfig
import app.dialog.ActionClickListener
import app.dialog.ClickHandler
import app.dialog.setGone
import app.env.AppEnv
import app.group.invite.BackToolbarListener
import app.service.findBlock
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.GroupUserDetail
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.CosToolbar
import kotlinx.android.synthetic.main.fragment_invite_group_user.*
import kotlinx.coroutines.launch

class InviteGroupUserFragment : BaseFragment(R.layout.fragment_invite_group_user) {

    /**
     * initView sets this from the arguments, and initData does nothing while it is null.
     */
    var groupId: Long? = null

    /**
     * This is null when the arguments are missing, and only an explicit false hides the external
     * entry.
     */
    private var isExternal: Boolean? = false
    var userIds: LongArray? = null

    override fun initData() {
        groupId?.let { Id ->
            setLoading(true)
            lifecycleScope.launch {
                findBlock(IBFileOpt.ICooperation::class.java).run {
                    val r = getGroupUser(Id)
                    if (r.isSuccess()) {
                        val users = ArrayList<GroupUserDetail>().apply {
                            r.getData().contents.forEach {
                                // A null isExternal counts as internal, so only members flagged
                                // true are left out.
                                if (it.isExternal != true)
                                    add(it)
                            }
                        }
                        // If the request fails, userIds keeps whatever value came from the
                        // arguments.
                        userIds = users.map { it.id }.toLongArray()
                    }
                }
                // Loading is cleared whether or not the request succeeded.
                setLoading(false)
            }


        }
    }

    override fun initView(view: View) {
        // getLong returns 0 for a missing key, and missing arguments also give 0L, so groupId is
        // never null after this line.
        groupId = arguments?.getLong("group_id") ?: 0L
        isExternal = arguments?.getBoolean("is_external", false)
        userIds = arguments?.getLongArray("user_ids")
        view.findViewById<CosToolbar>(R.id.cosToolbar).apply {
            setTitleText("邀请成员")
            setListener(BackToolbarListener(this@InviteGroupUserFragment))
        }
        val innerTitle: TextView = view.findViewById(R.id.inner_title)
        val innerSubTitle: TextView = view.findViewById(R.id.inner_sub_title)
        val innerInvite: View = view.findViewById(R.id.inner_invite)
        val outerInvite: View = view.findViewById(R.id.outer_invite)
        val ensureCurrentOrganization =
            findBlock(IBOrganization::class.java).ensureCurrentOrganization()
        if (ensureCurrentOrganization.isEnterprise()) {
            innerTitle.setText("通过组织架构选择")
            innerSubTitle.setText("选择${ResourcesUtils.getString(R.string.config_enterprise)}内部成员")
        } else if (ensureCurrentOrganization.isTeam()) {
            innerTitle.setText("通过人员列表选择")
            innerSubTitle.setText("选择团队内部成员")
        } else if (ensureCurrentOrganization.isPersonal()) {
            // For a personal organization the internal entry is hidden, and its titles keep the
            // layout text.
            innerInvite.setGone()
        }


        if (isExternal == false) {
            outerInvite.setGone()
        } else {
            // A configured server outside the public server list does not offer external invitations
            if (ServerConfig.serverUrl == null) {
                // When no server is set, the stored "server" value is used, and a missing entry
                // gives an empty string.
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }
            // Only a non-empty URL that is absent from the public list counts; an empty or null
            // URL leaves the external entry visible.
            val notOfficialEnv = ServerConfig.serverUrl?.let { url ->
                url.isNotEmpty() && !AppEnv.publicServerList.contains(url)
            } ?: false
            if (notOfficialEnv) {
                outerInvite.setGone()
            }
        }
        // The subtitle's layout text serves as a format template, and the configured enterprise
        // name is substituted into it.
        invite_link_sub_title.setText(
            String.format(
                invite_link_sub_title.text.toString(),
                ResourcesUtils.getString(R.string.config_enterprise)
            )
        )
        // The internal and external entries use different handler classes, each given this
        // fragment and the organization.
        innerInvite.setOnClickListener(
            ClickHandler(this, ensureCurrentOrganization, 8)
        )
        outerInvite.setOnClickListener(
            ActionClickListener(this, ensureCurrentOrganization, 2)
        )
    }

}

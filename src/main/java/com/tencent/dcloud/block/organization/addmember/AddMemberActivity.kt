/*
 * Hosts a member-picking screen whose home fragment receives the intent's type and personal flag.
 * An activity-scoped SelectedItemsViewModel holds the selection. initFragment creates that view
 * model and wires the selected-member bar, and initData2 then streams the selection into the bar
 * through MembersEmitter, so initData2 must run after initFragment. On confirm, type 0 opens a
 * result fragment with the chosen teams and members. Type 1 posts the chosen members as TeamUser
 * objects on the event bus and closes.
 */
package com.tencent.dcloud.block.organization.addmember

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ListItem
import app.dialog.setVisibleIf
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.service.EventBus
import app.team.usersearch.SelectedItemsViewModel
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qcloud.router.annotation.Route
import kotlinx.coroutines.launch

@Route(path = "/organization/addmember")
class AddMemberActivity : BrowserActivity(R.layout.activity_member_add, false) {

    /**
     * Selection mode read from the intent's type extra, and 0 when there is no intent or extra;
     * onConfirm does nothing for values other than 0 or 1.
     */
    private var selectType = 0
    private lateinit var viewModel: SelectedItemsViewModel

    /**
     * Builds the home fragment's arguments and sets selectType as a side effect; with a null
     * intent the bundle stays empty.
     */
    override fun createHomeFragment(): BrowserFragment {
        val fragment = TeamMemberFragment()
        val bundle = Bundle()
        intent?.let {
            selectType = it.getIntExtra("type", 0)
            bundle.putInt("type", selectType)
            bundle.putBoolean("isPersonal", it.getBooleanExtra("isPersonal", false))
        }
        fragment.arguments = bundle
        return fragment
    }

    fun setSelectedVisibility(visible: Boolean) {
        findViewById<SelectedMemberView>(R.id.selectedMemberView).setVisibleIf(visible)
        findViewById<View>(R.id.viewLine).setVisibleIf(visible)
    }
    /**
     * Each emission of itemsState redraws the bar; collection is cancelled when the activity is
     * destroyed.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewModel.itemsState.collect(MembersEmitter(this@AddMemberActivity))
        }
    }
    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        // Scoped to this activity, so any caller using the activity as owner gets the same
        // selection instance.
        viewModel = ViewModelProvider(this).get(SelectedItemsViewModel::class.java)
        findViewById<SelectedMemberView>(R.id.selectedMemberView)
            .setOnSelectedMemberListener(
                object : SelectedMemberView.OnSelectedMemberListener {
                    // Removes the item, then calls onResume on a BaseSelectMemberFragment directly
                    // so it re-runs against the reduced selection.
                    override fun onMemberRemoved(item: ListItem) {
                        viewModel.removeItems(listOf(item))
                        val currentFragment = getCurrentFragment()
                        if (currentFragment is BaseSelectMemberFragment){
                            currentFragment.onResume()
                        }
                    }

                    override fun onConfirm() {
                        when (selectType) {
                            // Acts only when the current fragment is a BrowserFragment; otherwise
                            // confirm does nothing.
                            0 -> {
                                val currentFragment = getCurrentFragment()
                                if (currentFragment is com.tencent.dcloud.common.widget.arch.browser.BrowserFragment) {
                                    val mfragment = MemberSelectResultFragment()
                                    val data = Bundle()
                                    // Passed through unchanged; if the extra is absent, null is
                                    // stored under media.
                                    val mediaInfo =
                                        intent.getParcelableExtra<Parcelable>("media")
                                    // The selection is split by type. Items that are neither
                                    // TeamPermissionsViewData nor MemberViewData are dropped.
                                    val selectTeam =
                                        viewModel.items.mapNotNull { it as? TeamPermissionsViewData }
                                    // Both filters keep selection order, so two teams and three
                                    // members mixed together give lists of sizes 2 and 3.
                                    val selectMember = viewModel.items.toList()
                                        .mapNotNull { it as? MemberViewData }
                                    data.putParcelable("media", mediaInfo)
                                    data.putParcelableArrayList(
                                        "teams",
                                        ArrayList<TeamPermissionsViewData>(selectTeam)
                                    )
                                    data.putParcelableArrayList(
                                        "members",
                                        ArrayList<MemberViewData>(selectMember)
                                    )
                                    mfragment.arguments = data
                                    this@AddMemberActivity.setSelectedVisibility(false)
                                    currentFragment.startNewFragment(mfragment)

                                }
                            }

                            // Only MemberViewData items are kept and copied field by field into
                            // TeamUser; selected teams are ignored.
                            1 -> {
                                val selectedItems = viewModel.items
                                val selectedMembers = selectedItems.filterIsInstance<MemberViewData>()
                                    .map { TeamUser(it.id,it.name,it.avatar,it.countryCode,it.phoneNumber,it.teams,it.role,it.orgId) }
                                // 发送选中的成员数据
                                EventBus.post(TeamUserEvent(
                                    1,
                                    selectedMembers
                                ))
                                // Finishes right after posting; an empty selection still posts an
                                // event with an empty list.
                                finish()
                            }
                        }
                    }
                }
            )
    }

}

/*
 * Hosts the organization-structure picker: it picks a structure fragment from the intent's type
 * extra, passes it the intent extras, and keeps an activity-scoped SelectMemberViewModel. The view
 * model is seeded with the user_ids extra. Its membersFlow is then collected for the activity's
 * lifetime to drive the save button's state and label.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import app.dialog.setVisibleIf
import app.item.merge.SelectMemberViewModel
import app.ui.clicks.ClickDispatcher
import com.tencent.dcloud.block.organization.addmember.BaseMemberActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qcloud.router.annotation.Route
import kotlinx.coroutines.launch

@Route(path = "/organization/openStructure")
class OrgStructureActivity : BaseMemberActivity() {
    lateinit var viewModel: SelectMemberViewModel
    var type: Int = 0

    override fun createHomeFragment(): BrowserFragment {
        intent?.run {
            // A missing extra yields 0, which takes the tabbed branch below.
            this@OrgStructureActivity.type = getIntExtra("type", 0)
        }
        val selectedUserIds = intent.getLongArrayExtra("user_ids")
        // type 1 opens the single structure page, any other value the tabbed one
        return when (type) {
            1 -> StructureFragment().apply {
                // The fragment receives the intent's extras as its arguments, so type and user_ids
                // can be read there as well.
                arguments = intent?.extras
            }
            else -> StructureTabFragment().apply {
                arguments = intent?.extras
            }
        }
    }

    /**
     * Shows or hides the save button together with the viewLine view, always as a pair.
     */
    fun setActionVisible(visible: Boolean) {
        findViewById<Button>(com.tencent.cofile.R.id.btnSave).setVisibleIf(visible)
        findViewById<View>(com.tencent.cofile.R.id.viewLine).setVisibleIf(visible)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        // viewModel is lateinit and is assigned only here; initData2 reads it, so reading it
        // before this method has run would throw.
        super.initFragment(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SelectMemberViewModel::class.java)
        // This is null when the intent carries no user_ids extra.
        viewModel.selectedUserIds = intent.getLongArrayExtra("user_ids")
        findViewById<Button>(com.tencent.cofile.R.id.btnSave)
            .setOnClickListener(ClickDispatcher(this, 11))
    }

    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewModel.membersFlow.collect(SelectionStateCollector(this@OrgStructureActivity))
        }
    }
}

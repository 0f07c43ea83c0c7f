/*
 * Builds the member-picking screen: a tab layout with an enterprise-user page and, unless the
 * hidePhoneNumber config reads "true", a temporary-member page flagged isTemp. Both pages are
 * StructureFragment instances sharing this fragment's browserManager. The host
 * OrgStructureActivity, required on attach, supplies the SelectMemberViewModel whose members flow
 * drives the toolbar count, and a page-change callback tracks the visible page for onForeground.
 */
package com.tencent.dcloud.block.organization.orgstructure

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.config.AppConfig
import app.dialog.setVisible
import app.item.merge.SelectMemberViewModel
import app.item.merge.ToolbarBackListener
import app.localconfig.LocalConfigManager
import app.log.Logger2
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import kotlinx.android.synthetic.main.organization_member_list.*
import kotlinx.coroutines.launch

class StructureTabFragment : BrowserFragment(R.layout.organization_member_list) {

    lateinit var addMemberViewModel: SelectMemberViewModel
    /**
     * Set only by the page-change callback; onForeground reads it, so a page must have been
     * selected before that call.
     */
    lateinit var currentFragment: BaseSelectStructureFragment
    lateinit var orgStructureActivity: OrgStructureActivity

    companion object {
        const val DEFAULT_TAB_INDEX: Int = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host throws here, which lets initViewModel and onResume use
        // orgStructureActivity without checks.
        if (context is OrgStructureActivity) {
            orgStructureActivity = context
        } else {
            throw ClassCastException("$context must extends AddMemberActivity")
        }
    }

    override fun onForeground() {
        super.onForeground()
        currentFragment.onForeground()
        Logger2.debugTagged("search", "onForeground")
    }

    private fun initViewModel() {
        addMemberViewModel = orgStructureActivity.viewModel
        // Collection runs in lifecycleScope; each emitted member list replaces the toolbar title
        // with its count.
        lifecycleScope.launch {
            addMemberViewModel.membersFlow.collect(SelectionCountCollector(this@StructureTabFragment))
        }
    }

    override fun initView(view: View) {
        val team = arguments?.getParcelable<Team>("team")

        cosToolbar.setVisible()
        cosToolbar.setTitleText(R.string.add_member)
        cosToolbar.setListener(ToolbarBackListener(team, this@StructureTabFragment))

        val tabs = mutableListOf<CosTabLayout.FragmentData>()

        // 组织
        tabs.add(
            CosTabLayout.FragmentData(
                ResourcesUtils.getString(R.string.config_enterprise) + "用户",
                StructureFragment().apply {
                    arguments = this@StructureTabFragment.arguments
                    browserManager = this@StructureTabFragment.browserManager
                }
            )
        )

        // 临时成员：未隐藏手机号时才显示
        if (LocalConfigManager.getValue(AppConfig.application, "hidePhoneNumber").toBooleanStrictOrNull() != true) {
            // Reached when hidePhoneNumber is anything but exactly "true"; "True" or "1" still
            // show this tab, since toBooleanStrictOrNull is case-sensitive.
            tabs.add(
                CosTabLayout.FragmentData(
                    "临时成员", StructureFragment().apply {
                        // A fresh Bundle copies the arguments before adding isTemp, so the first
                        // tab, which holds the original Bundle object, does not get the flag.
                        arguments = Bundle().apply {
                            this@StructureTabFragment.arguments?.let { putAll(it) }
                            putBoolean("isTemp", true)
                        }
                        this.browserManager = this@StructureTabFragment.browserManager
                    }
                )
            )
        }

        cosTabLayout.setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions index the same tabs list passed to setFragments, so page 1 exists only
                // when the temporary-member tab was added.
                currentFragment = tabs[position].fragment as BaseSelectStructureFragment
            }
        })

        cosTabLayout.setFragments(
            activity = requireActivity(),
            fragmentDatas = tabs
        )

        cosTabLayout.setIndex(DEFAULT_TAB_INDEX)
    }

    override fun onResume() {
        super.onResume()
        orgStructureActivity.setActionVisible(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
        initViewModel()
    }
}

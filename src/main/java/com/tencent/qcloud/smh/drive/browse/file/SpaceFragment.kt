/*
 * Hosts the personal, cooperation and enterprise file lists as swipeable tabs in a CosTabLayout
 * and forwards lifecycle, visibility and back events to whichever tab is selected. initView builds
 * the three fragments, runs refreshTabs so each shares this fragment's browserManager and a
 * select-mode listener, registers the page callback, then hands the tab list to the layout.
 * currentFragment is the shared pointer to the selected tab, and every forwarding method goes
 * through it. initData collects the user profile flow and removes or restores tabs to match the
 * profile, re-running refreshTabs and setFragments after each change.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceFragment
import com.tencent.qcloud.smh.drive.browse.file.list.EnterpriseFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.PersonalFileListFragment
import app.browse.fragment.SelectListener
import app.browse.fragment.SpaceToolbarListener
import app.dialog.setVisibleIf
import app.listener.ClickDispatcher
import app.log.Logger2
import app.service.BeaconReporter
import app.service.findBlock
import app.share3.SpaceType
import user.MeViewModel
import kotlinx.android.synthetic.main.fragment_file.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 空间 Fragment
 * tab 分别为 个人空间，协作空间 和 企业空间
 *
 */
class SpaceFragment : BaseVMFragment(R.layout.fragment_file) {
    /**
     * Starts as the first tab in initView and is replaced on every page selection; stays null-safe
     * so forwarding is skipped before a tab exists.
     */
    var currentFragment: MultiSelectFragment? = null
    private lateinit var userAndAppViewModel: MeViewModel

    /**
     * These are assigned in initView; the profile collector removes and restores tabs by comparing
     * against these exact instances, and reading them before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cosTabPersonalSpace: CosTabLayout.FragmentData
    private lateinit var cosTabCooperationSpace: CosTabLayout.FragmentData
    private lateinit var cosTabEnterpriseSpace: CosTabLayout.FragmentData

    /**
     * Used as the parameter key, with value "1", on each tab-selection beacon event.
     */
    private lateinit var versionType: String

    override fun initView(view: View) {
        super.initView(view)

        val currentOrganization = findBlock(IBOrganization::class.java).currentOrganization
        // An enterprise organization gives "version_enterprise", a team gives "version_group", and
        // a null organization falls through to "version_personal".
        versionType = when {
            currentOrganization?.isEnterprise() == true -> "version_enterprise"
            currentOrganization?.isTeam() == true -> "version_group"
            else -> "version_personal"
        }

        val personal = PersonalFileListFragment().apply {
            arguments = FileListFragment.buildArguments(
                true,
                null,
                "个人空间",
                SpaceType.PERSONAL,
                "",
                null,
                false,
                true,
                false,
                null,
                null,
                null
            )
        }
        val cooperation = CooperationSpaceFragment()
        // Builds the root enterprise list with no space, no team and an empty team path.
        val enterprise = EnterpriseFileListFragment.EnterpriseArgumentsFactory.newInstance(isRoot = true, spaceId = null, team = null, teamPath = ArrayList())
        cosTabPersonalSpace = CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.space_personal), personal)
        cosTabCooperationSpace = CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.space_cooperation), cooperation)
        cosTabEnterpriseSpace = CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.config_space_enterprise), enterprise)
        tabs.add(cosTabPersonalSpace)
        tabs.add(cosTabCooperationSpace)
        tabs.add(cosTabEnterpriseSpace)
        // Runs before setFragments so each tab already has the browser manager and select-mode
        // listener when the layout first shows it.
        refreshTabs()

        // At this point tabs[0] is the personal list; the cast throws if the first tab is not a
        // MultiSelectFragment.
        currentFragment = tabs[0].fragment as MultiSelectFragment
        onForeground() // 通知当前 tab 进入前台

        cosTabLayout.setOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // position indexes the tabs list, so the list must match what was last passed to
                // setFragments.
                currentFragment = tabs[position].fragment as MultiSelectFragment?
                tabs.map { it.fragment }.filterIsInstance<BrowserFragment>().forEach { it.onBackground() }
                currentFragment?.onForeground()

                val cooperationTab = cosTabCooperationSpace.fragment
                // The upload button is only hidden here, never shown again.
                if (currentFragment is FileListFragment || currentFragment == cooperationTab) {
                    btnUpload.setVisibleIf(false)
                }

                // Identity checks against the locally built fragments; each matching tab sends one
                // event keyed by versionType and one page-exposure event.
                if (currentFragment == personal) {
                    BeaconReporter().apply {
                        putParam(versionType, "1")
                    }.sendEvent("space_personal", 0L)
                    BeaconReporter().apply {
                        withPageAction("main_page","exposure")
                    }.sendEvent("personal_space", 0L)
                } else if (currentFragment == cooperation) {
                    BeaconReporter().apply {
                        putParam(versionType, "1")
                    }.sendEvent("space_cooperation", 0L)
                    BeaconReporter().apply {
                        withPageAction("main_page","exposure")
                    }.sendEvent("cooperation_space", 0L)
                } else if (currentFragment == enterprise) {
                    BeaconReporter().apply {
                        putParam(versionType, "1")
                    }.sendEvent("space_company", 0L)
                    BeaconReporter().apply {
                        withPageAction("main_page","exposure")
                    }.sendEvent("enterprise_space", 0L)
                }
            }
        })
        cosTabLayout.setFragments(activity, tabs)
        // Selects DEFAULT_TAB only after the fragments are set, so the page callback has tabs to
        // index.
        cosTabLayout.setIndex(DEFAULT_TAB)

        btnUpload.setOnClickListener(ClickDispatcher(this, 26))

        cosToolbar.hideTitleLayouts()
        cosToolbar.setListenerSelect(SelectListener(this))
        cosToolbar.setListenerTitle(SpaceToolbarListener(this))
    }

    override fun onBackground() {
        super.onBackground()
        currentFragment?.onBackground()
    }

    override fun onForeground() {
        super.onForeground()
        currentFragment?.onForeground()
    }

    /**
     * The notification is sent only when the selected tab is attached and is a FileListFragment;
     * other tab types get nothing.
     */
    override fun onPause() {
        super.onPause()
        // 页面不可见时通知当前文件列表
        if (currentFragment?.isAdded == true
            && currentFragment is FileListFragment
        ) {
            (currentFragment as FileListFragment).onVisibilityChanged(false)
        }
    }

    /**
     * Mirrors onPause with visibility true, under the same attached-FileListFragment condition.
     */
    override fun onResume() {
        super.onResume()
        if (currentFragment?.isAdded == true
            && currentFragment is FileListFragment
        ) {
            (currentFragment as FileListFragment).onVisibilityChanged(true)
        }
    }

    override fun onBackPressed(): Boolean {
        // Falls back to the default handling only when no tab is selected.
        return currentFragment?.onBackPressed() ?: super.onBackPressed()
    }

    /**
     * 注册 SelectMode 回调，通过该回调更新Tab
     */
    private fun refreshTabs() {
        // Tabs that are not MultiSelectFragment are skipped. While select mode is on, the tab
        // strip is hidden and swiping is disabled, so the selection stays on one tab.
        tabs.forEach {
            (it.fragment as? MultiSelectFragment)?.apply {
                // 刷新 BrowserManager
                browserManager = this@SpaceFragment.browserManager
                // 设置选择模式更新回调
                listener = object : MultiSelectFragment.SelectModeListener {
                    override fun onSelectModeChanged(selectMode: Boolean) {
                        this@SpaceFragment.cosTabLayout.setTabVisible(!selectMode)
                        this@SpaceFragment.cosTabLayout.setUserInputEnabled(!selectMode)
                    }
                }
            }
        }
    }

    /**
     * Order here is display order; the profile collector removes and re-inserts entries at
     * runtime.
     */
    val tabs = ArrayList<CosTabLayout.FragmentData>()
    /**
     * Stores the created view model as a side effect; initData reads userAndAppViewModel and
     * depends on this having run first.
     */
    override fun viewModel() = ViewModelProvider(this)[MeViewModel::class.java].also { userAndAppViewModel = it }

    override fun initData() {
        // Collection lasts until the flow completes or the lifecycle scope is cancelled, so later
        // profile changes keep reshaping the tabs.
        lifecycleScope.launch {
            userAndAppViewModel.profileFlow().collect(UserProfileCollector(this@SpaceFragment))
        }
    }

    class UserProfileCollector(private val fragment: SpaceFragment) : FlowCollector<UserProfile> {
        override suspend fun emit(value: UserProfile) {
            val profile = value
            // A temporary profile hides personal and enterprise, and the early return skips the
            // allowPersonalSpace check.
            if (profile.isTemporary == true) {
                // 不显示个人空间和企业空间
                val removePersonal = fragment.tabs.remove(fragment.cosTabPersonalSpace)
                val removeEnterprise = fragment.tabs.remove(fragment.cosTabEnterpriseSpace)
                // On a repeated temporary emission both removals return false, so the layout is
                // not rebuilt.
                if (removePersonal || removeEnterprise) {
                    fragment.refreshTabs()
                    fragment.cosTabLayout.setFragments(fragment.activity, fragment.tabs)
                }
                return
            }

            // Only an explicit false disables the tab; null goes to the else branch and counts as
            // allowed.
            if (profile.allowPersonalSpace == false) { // 禁用了个人空间
                if (fragment.tabs.remove(fragment.cosTabPersonalSpace)) {
                    fragment.refreshTabs()
                    fragment.cosTabLayout.setFragments(fragment.activity, fragment.tabs)
                }
                // Logged even when the tab was already absent.
                Logger2.debugTagged("SpaceFragment", "remove personal space")
            } else { // 允许了个人空间
                if (!fragment.tabs.contains(fragment.cosTabPersonalSpace)) {
                    // Inserting at index 0 keeps personal first. An enterprise tab removed by a
                    // temporary profile is not restored here.
                    fragment.tabs.add(0, fragment.cosTabPersonalSpace)
                    fragment.refreshTabs()
                    fragment.cosTabLayout.setFragments(fragment.activity, fragment.tabs)
                    Logger2.debugTagged("SpaceFragment", "add personal space")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Index into tabs, which is the personal list after initView.
         */
        const val DEFAULT_TAB = 0
    }
}

/*
 * Builds the home page: a two-tab pager holding a recent-files list and a favorites list, along
 * with the toolbar and search bar wiring. currentFragment is set only in initView, and
 * onBackPressed, onForeground, onBackground, onPause and onResume all delegate to it, so initView
 * must have run first. On a page change, currentFragment is swapped, every tab is sent to the
 * background, the selected tab is brought to the foreground, and a usage event tagged with the
 * organization's version type is sent. While a tab is in multi-select mode, swiping between tabs
 * is disabled.
 */
package com.tencent.cloud.smh.drive

import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.activity.ResultLauncher
import app.login.HomeMessageDotCollector
import app.login.HomeRefreshListener
import app.login.HomeToolbarListener
import app.service.BeaconReporter
import app.service.findBlock
import app.ui.clicks.ClickDispatcher
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qcloud.smh.drive.browse.favorite.FavoriteFragment
import com.tencent.qcloud.smh.drive.browse.recentfile.RecentFileFragment
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.launch

/**
 * 微收藏、最近动态
 */
class HomeFragment : BrowserFragment(R.layout.fragment_home) {

    /**
     * Parameter key attached to every tab-switch usage event, chosen once in initView from the
     * current organization.
     */
    private lateinit var versionType: String
    /**
     * The tab whose list is showing; it starts as tab 0, the recent files list.
     */
    lateinit var currentFragment: CommonFileListFragment

    override fun initView(view: View) {
        ResultLauncher(this, ActivityResultContracts.OpenMultipleDocuments())
        val organization = findBlock(IBOrganization::class.java).currentOrganization
        // Enterprise is tested before team, so an organization reporting both gets
        // version_enterprise. A null organization gets version_personal.
        versionType = when {
            organization?.isEnterprise() == true -> "version_enterprise"
            organization?.isTeam() == true -> "version_group"
            else -> "version_personal"
        }
        // Reuses a FavoriteFragment the parent fragment manager already holds instead of creating
        // a second one. The recent-files fragment below is handled the same way.
        val fragments = parentFragmentManager.fragments.filterIsInstance<FavoriteFragment>().firstOrNull()
                ?: FavoriteFragment()
        val recntFrag = parentFragmentManager.fragments.filterIsInstance<RecentFileFragment>().firstOrNull()
            ?: RecentFileFragment()

        // This order fixes the positions used in onPageSelected: 0 is recent files and 1 is
        // favorites.
        val tabList = mutableListOf(
            CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.my_recent_file), recntFrag),
            CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.my_collection), fragments)
        )
        // The cast throws if a tab fragment is not a CommonFileListFragment, so any tab added to
        // this list must extend it.
        currentFragment = tabList[0].fragment as CommonFileListFragment

        tabList.forEach {
            // Only multi-select tabs receive this fragment's browserManager. Their listener
            // disables tab swiping while selection mode is on and re-enables it when selection
            // mode ends.
            if (it.fragment is MultiSelectFragment) {
                it.fragment.browserManager = browserManager
                it.fragment.listener = object : MultiSelectFragment.SelectModeListener {
                    override fun onSelectModeChanged(enable: Boolean) {
                        cosTabLayout.setUserInputEnabled(!enable)
                    }
                }
            }
        }
        // This runs before the page callback is registered, so the initial tab is brought to the
        // foreground here rather than by onPageSelected.
        onForeground()
        cosTabLayout.setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position,this)
                super.onPageSelected(position)
                currentFragment = tabList[position].fragment as CommonFileListFragment
                // Backgrounds every tab, including the new one, before foregrounding the new
                // current tab. Reversing these two steps would leave the selected tab in the
                // background.
                tabList.map { it.fragment }.filterIsInstance<BrowserFragment>().map { it.onBackground() }
                currentFragment.onForeground()

                // Positions other than 0 and 1 send no event. Each event carries one parameter
                // whose key is versionType and whose value is "1", for example version_group=1 for
                // a team organization.
                when (position) {
                    0 -> BeaconReporter().apply {
                        putParam(versionType, "1")
                    }.sendEvent("recently_used", 0L)

                    1 -> BeaconReporter().apply {
                        putParam(versionType, "1")
                    }.sendEvent("collection_list", 0L)
                }
                QAPMActionInstrumentation.onPageSelectedExit()
            }
        })
        // 为 ViewPager2 设置数据
        cosTabLayout.setFragments(requireActivity(), tabList)
        cosToolbar.hideTitleLayouts()
        cosToolbar.setListenerSelect(HomeToolbarListener(this))
        cosToolbar.setListenerTitle(HomeRefreshListener(this))
        // The collector runs in lifecycleScope, so its collection is cancelled when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            HomeMessageDotCollector(this@HomeFragment).collect()
        }

        search_bar.findViewById<TextView>(R.id.search_bar_hint).setText("请输入你要搜索的内容")
        search_bar.setOnClickListener(ClickDispatcher(this, 1))
    }

    companion object {
        const val DEFAULT_TAB = 0
    }

    override fun initData() {}

    /**
     * Delegates entirely to the visible tab, so that tab's result decides whether the back press
     * is consumed.
     */
    override fun onBackPressed(): Boolean {
        return currentFragment.onBackPressed()
    }

    override fun onBackground() {
        super.onBackground()
        currentFragment.onBackground()
    }

    override fun onForeground() {
        super.onForeground()
        currentFragment.onForeground()
    }

    override fun onPause() {
        super.onPause()
        // Only FavoriteFragment gets page enter and exit hooks. The isAdded check skips a current
        // tab that is not attached.
        if (currentFragment.isAdded) {
            when (currentFragment) {
                is FavoriteFragment -> {
                    (currentFragment as FavoriteFragment).onPageExit()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Mirrors onPause: FavoriteFragment is told it has re-entered the page, but only when it
        // is attached.
        if (currentFragment.isAdded) {
            when (currentFragment) {
                is FavoriteFragment -> {
                    (currentFragment as FavoriteFragment).onPageEnter()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

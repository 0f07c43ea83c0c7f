/*
 * Hosts the share-link management screen: a toolbar titled for link management and three tabs, for
 * all, effective and invalid links. Each tab fragment that is a MultiSelectFragment is given this
 * fragment's browserManager and locks tab swiping while it is in select mode. The page callback
 * stores the selected tab in currentFragment, and back presses are handed to that tab.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import sharing.SharingLinksToolbarListener
import sharing.SharingLinksSelectionListener

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation

import app.dialog.setVisible

import kotlinx.android.synthetic.main.fragment_sharinglinks.*

class SharingLinksFragment : BrowserFragment(R.layout.fragment_sharinglinks) {

    // Only the page-change callback assigns this. onBackPressed reads it, so a page must have been
    // selected before back is pressed.
    lateinit var currentFragment: BaseSharingTabFragment;

    override fun initView(view: View) {
        cosToolbar.setVisible()
        cosToolbar.setTitleText(R.string.link_manage)
        cosToolbar.setListener(SharingLinksToolbarListener(this))
        cosToolbar.setListenerSelect(SharingLinksSelectionListener(this))

        // The order of this list fixes tab positions 0, 1 and 2, and onPageSelected uses those
        // positions to index back into it.
        val tabs: MutableList<CosTabLayout.FragmentData> = mutableListOf(
                CosTabLayout.FragmentData(
                        ResourcesUtils.getString(R.string.widget_all_links), SharingListFragment()),
                CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.widget_effective_links), SharingEffectiveListFragment()),
                CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.widget_invalid_links), SharingInvalidListFragment())
        )
        //setup the multi select fragment
        for (tab in tabs) {
            val fragment = tab.fragment
            if (fragment is MultiSelectFragment) {
                fragment.browserManager = browserManager
                fragment.listener = object : MultiSelectFragment.SelectModeListener {
                    override fun onSelectModeChanged(selectMode: Boolean) {
                        // Turning off user input in select mode keeps a swipe from switching tabs
                        // in the middle of a selection.
                        cosTabLayout.setUserInputEnabled(!selectMode)
                    }
                }
            }
        }
        //setup viewpager
        cosTabLayout.setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position,this)
                super.onPageSelected(position)
                // The cast holds because all three tabs listed above extend
                // BaseSharingTabFragment.
                currentFragment = tabs[position].fragment as BaseSharingTabFragment
                QAPMActionInstrumentation.onPageSelectedExit()
            }
        })
        cosTabLayout.setFragments(activity, tabs)

    }

    override fun initData() {
    }

    override fun onBackPressed(): Boolean {
        // Returns whether the current tab consumed the back press. SharingListActivity uses a true
        // result to skip its default back handling.
        return currentFragment.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

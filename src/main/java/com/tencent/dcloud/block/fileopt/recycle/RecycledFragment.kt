/*
 * Builds the recycle bin page as three TrashListFragment tabs inside a CosTabLayout and removes
 * the tabs the organization or user profile does not allow. currentFragment follows the selected
 * tab, and page changes, onForeground, onBackground and onBackPressed are all forwarded to it. It
 * is lateinit and set in initView, so these forwarding methods fail if they run before initView.
 * The toolbar listeners get this fragment, and when the view is destroyed the batch task store is
 * cleared in the background.
 */
package com.tencent.dcloud.block.fileopt.recycle

import app.activity.FileOpViewModel
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import app.groupselect.RecycledSelectionListener
import app.groupselect.RecycledToolbarActionListener
import app.groupselect.RecycledToolbarListener
import kotlinx.android.synthetic.main.fileopt_fragment_recycled.*
import kotlinx.coroutines.launch
import app.service.AsyncExecutors
import app.service.findBlock

/**
 * 回收站
 *
 */
class RecycledFragment : BaseVMFragment(R.layout.fileopt_fragment_recycled) {

    /**
     * Set in initView to the first tab and reassigned on every page selection.
     */
    lateinit var currentFragment: TrashListFragment

    override fun initData() {
        val org = findBlock(IBOrganization::class.java).currentOrganization
        // Index 2 is the enterprise tab in the order initView builds the list.
        if (org != null && org.isPersonal()) {
            cosTabLayout.removeFragment(2)
        }


        // The tabs are trimmed only after the profile request returns. With allowPersonalSpace
        // false, index 0 is removed, and index 1 as well if the user is temporary. A temporary
        // user with personal space allowed gets the same two removals. A null profile removes
        // nothing, because neither comparison matches null.
        lifecycleScope.launch {
            val profile = findBlock(IBProfile::class.java).getUserProfile()
            val me = profile.getDataOrNull()
            if (me?.allowPersonalSpace == false) {
                cosTabLayout.removeFragment(0)
                if (me?.isTemporary == true) {
                    cosTabLayout.removeFragment(1)
                }
            } else if (me?.isTemporary == true) {
                cosTabLayout.removeFragment(0)
                cosTabLayout.removeFragment(1)
            }

            // Clears the loading flag and keeps the current loading text; this runs even when the
            // profile data is null.
            viewModel.let { it.loadingState.value = FileOpViewModel.LoadingState(false, it.loadingText) }
        }
    }

    override fun initView(view: View) {

        super.initView(view)
        // The tabs are ordered personal (fragment1), cooperation (fragment3), enterprise
        // (fragment2), which is not the order of the variable names.
        val fragment2 = TrashListFragment.newInstance(isPersonalSpace = false, isGroup = false)
        val fragment1 = TrashListFragment.newInstance(isPersonalSpace = true, isGroup = false)
        val fragment3 = TrashListFragment.newInstance(isPersonalSpace = false, isGroup = true)
        val fragments = mutableListOf(
            CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.fileopt_space_personal), fragment1))
        fragments.add(CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.fileopt_space_cooperation), fragment3))
        fragments.add(
            CosTabLayout.FragmentData(
                ResourcesUtils.getString(R.string.config_space_enterprise), fragment2
            )
        )
        // Each multi-select tab shares this fragment's browserManager, and tab swiping is turned
        // off while that tab is in select mode.
        for (fragmentData in fragments) {
            if (fragmentData.fragment is MultiSelectFragment) {
                fragmentData.fragment.browserManager = browserManager
                fragmentData.fragment.listener = object : MultiSelectFragment.SelectModeListener {
                    override fun onSelectModeChanged(inSelectMode: Boolean) {
                        cosTabLayout.setUserInputEnabled(!inSelectMode)
                    }
                }
            }
        }
        // The cast holds because every entry added above is a TrashListFragment.
        currentFragment = fragments.get(0).fragment as TrashListFragment
        // Goes through this fragment's own onForeground, which also forwards to the first tab.
        onForeground()
        cosTabLayout.setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                super.onPageSelected(position)
                currentFragment = fragments.get(position).fragment as TrashListFragment
                // Every tab, including the newly selected one, is sent to the background first, so
                // afterwards only the selected tab is in the foreground.
                fragments.map { it.fragment }.filterIsInstance<BrowserFragment>().forEach { it.onBackground() }
                currentFragment.onForeground()
                QAPMActionInstrumentation.onPageSelectedExit()
            }
        })

        // The page callback is registered before the fragments are set.
        cosTabLayout.setFragments(activity, fragments)

        cosToolbar.setListener(RecycledToolbarListener(this))
        cosToolbar.setListenerSelect(RecycledSelectionListener(this))
        cosToolbar.setListenerTitle(RecycledToolbarActionListener(this))
    }

    override fun onBackground() {
        super.onBackground()
        currentFragment.onBackground()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on AsyncExecutors.scope, so the clear is not cancelled along with this fragment's
        // lifecycleScope.
        AsyncExecutors.scope.launch {
            findBlock(IBFileOpt.IBatchTaskDao::class.java).clear()

        }
    }

    override fun onForeground() {
        super.onForeground()
        currentFragment.onForeground()
    }

    /**
     * Whether the back press is consumed is decided entirely by the current tab.
     */
    override fun onBackPressed(): Boolean {
        return currentFragment.onBackPressed()
    }

    /**
     * Each call creates a new FileOpViewModel from the hosting activity's application.
     */
    override fun viewModel(): FileOpViewModel {
        return FileOpViewModel(activity.application)
    }
}

/*
 * Hosts two directory-selector tabs in a tab layout, enterprise first and personal second, and
 * passes back presses to whichever tab is showing. initView builds both tabs, gives each the
 * fragment's browserManager, and keeps currentFragment in step with the selected page. initData
 * relies on viewModel() having set the lateinit userAndAppViewModel first. It then collects the
 * profile flow, and ProfileFlowCollector may remove the personal tab.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import kotlinx.android.synthetic.main.fragment_root_directory_selector.*
import kotlinx.coroutines.launch
import user.MeViewModel

class RootDirectorySelectorFragment :
    BaseVMFragment(R.layout.fragment_root_directory_selector) {
    lateinit var userAndAppViewModel: MeViewModel
    lateinit var currentFragment: DirectorySelectorFragment

    override fun initView(view: View) {
        super.initView(view)
        val personalSpaceFragment: DirectorySelectorFragment =
            DirectorySelectorFragment.newInstanceForSpaceType(true)
        val enterpriseSpaceFragment: DirectorySelectorFragment =
            DirectorySelectorFragment.newInstanceForSpaceType(false)

        val tabList: MutableList<CosTabLayout.FragmentData> = mutableListOf(
            CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.config_space_enterprise), enterpriseSpaceFragment),
            CosTabLayout.FragmentData(ResourcesUtils.getString(R.string.space_personal), personalSpaceFragment)
        )
        // The as? cast skips any tab that is not a ListFragment instead of throwing.
        for (item in tabList) {
            (item.fragment as? ListFragment)?.browserManager = browserManager
        }
        // Starts on the enterprise tab at index 0, so onBackPressed has a target before any page
        // change is reported.
        currentFragment = tabList[0].fragment as DirectorySelectorFragment
        cosTabLayout.setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                super.onPageSelected(position)
                // position indexes tabList directly, whose order matches the list later passed to
                // setFragments.
                currentFragment = tabList[position].fragment as DirectorySelectorFragment
                QAPMActionInstrumentation.onPageSelectedExit()
            }
        })
        cosTabLayout.setFragments(requireActivity(), tabList)
    }

    override fun viewModel(): MeViewModel {
        userAndAppViewModel = ViewModelProvider(this)[MeViewModel::class.java]
        return userAndAppViewModel
    }

    override fun initData() {
        // The collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and never touches the tab layout after that.
        viewLifecycleOwner.lifecycleScope.launch {
            userAndAppViewModel.userProfile.collect(ProfileFlowCollector(this@RootDirectorySelectorFragment))
        }
    }

    override fun onBackPressed(): Boolean {
        // The visible tab decides whether the back press is consumed.
        return currentFragment.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

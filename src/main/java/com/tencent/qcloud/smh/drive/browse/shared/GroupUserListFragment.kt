/*
 * Hosts a group's member list as two SharedUserManageFragment tabs, one for the user's own
 * enterprise and one for other enterprises. A toolbar sits above them, and its right button
 * depends on whether the user owns the group. The group is read from the arguments under
 * arg_group_media_key and passed to ToolbarActionListener. currentFragment follows the visible tab
 * through the page change callback.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.activity.FileOpViewModel
import app.groupuser.ToolbarActionListener
import com.tencent.cofile.R
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * 协作群组用户列表界面
 */
class GroupUserListFragment : BaseVMFragment(R.layout.fragment_group_user_list) {

    companion object {
        /**
         * Tab selected when the pager is set up, which is the own-enterprise tab.
         */
        const val DEFAULT_TAB_INDEX: Int = 0
    }

    class GroupUserListViewModel(application: Application) : FileOpViewModel(application)

    override fun viewModel(): FileOpViewModel {
        return ViewModelProvider(this)[GroupUserListViewModel::class.java]
    }
    /**
     * 当前用户列表
     */
    var currentFragment: GroupUserFragment? = null

    override fun initData() {
        val media = arguments?.getParcelable<GroupMedia>("arg_group_media_key")
        // A missing group counts as not owned, so a null media also gets the leave-group button.
        // Owners get an invite-members button instead.
        if (media?.groupRole != GroupRole.OWNER) {
            requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                .setRightButton(
                    "退出群组", R.drawable.gray_shape_bg,
                    Color.parseColor("#99000000")
                )
        } else if (media?.groupRole == GroupRole.OWNER) {
            requireView().findViewById<CosToolbar>(R.id.cosToolbar)
                .setRightButton(
                    "邀请成员", R.drawable.bluee_shape_bg,
                    Color.parseColor("#FFFFFF")
                )
        }
        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setListener(ToolbarActionListener(this, media))

        val fragment1 = SharedUserManageFragment()
        val bundle = arguments
        // The first tab reuses this fragment's own arguments bundle as is.
        fragment1.arguments = bundle
        val fragmentData1 = CosTabLayout.FragmentData(
            "本" + ResourcesUtils.getString(R.string.config_enterprise),
            fragment1
        )
        val fragment2 = SharedUserManageFragment()
        // The second tab gets a copy, so setting the outer flag does not also mark the first tab's
        // arguments.
        val bundle2 = Bundle()
        arguments?.let {
            bundle2.putAll(it)
        }
        bundle2.putBoolean("arg_group_outer_key", true)
        fragment2.arguments = bundle2
        val fragmentData2 = CosTabLayout.FragmentData(
            "其他" + ResourcesUtils.getString(R.string.config_enterprise),
            fragment2
        )
        // Order matters: positions 0 and 1 map to the own-enterprise and other-enterprise tabs
        // that the page callback looks up.
        tabs.add(fragmentData1)
        tabs.add(fragmentData2)
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
            .setOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Assumes every tab fragment is a GroupUserFragment; the cast throws
                    // otherwise.
                    currentFragment = tabs[position].fragment as GroupUserFragment
                }
            })
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
            .setFragments(activity, tabs)
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
            .setIndex(DEFAULT_TAB_INDEX)

        // Set directly so that currentFragment points at the default tab 0 from the start.
        currentFragment = fragment1
    }

    /**
     * Tab 数据集合
     */
    val tabs: MutableList<CosTabLayout.FragmentData> = mutableListOf()


    override fun onDestroyView() {
        super.onDestroyView()
    }

}

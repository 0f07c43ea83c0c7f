/*
 * Hosts the approval screen: three ApprovalFragment tabs for the pending, my and ended lists, a
 * toolbar back button and a sort action. The first tab shown comes from the optional "index"
 * argument. The sort action reads the current tab's view model to label and highlight two menu
 * entries, then hands the chosen entry to an OrderChangeListener bound to that same tab fragment.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import android.view.View
import approval2.OrderChangeListener
import app.activity.FileOpViewModel
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.ApprovalListType
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.dialog.MenuSheetDialog

class ApprovalMainFragment : BaseVMFragment(R.layout.biz_browse_impl_approval_main) {

    override fun viewModel() = FileOpViewModel(requireActivity().application)

    override fun initData() {
        // Tab order is pending, my, ended, so index 0 is the pending list. Each fragment gets its
        // listType here, before it creates its view model.
        val list = mutableListOf(
            CosTabLayout.FragmentData(
                ApprovalListType.PENDING_LIST.chineseText,
                ApprovalFragment().apply {
                    listType = ApprovalListType.PENDING_LIST
                }),
            CosTabLayout.FragmentData(
                ApprovalListType.MY_LIST.chineseText,
                ApprovalFragment().apply {
                    listType = ApprovalListType.MY_LIST
                }),
            CosTabLayout.FragmentData(
                ApprovalListType.END_LIST.chineseText,
                ApprovalFragment().apply {
                    listType = ApprovalListType.END_LIST
                }),
        )
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout)
            .setFragments(requireActivity(), list)
        // A missing bundle and a missing key both fall back to 0, the pending tab; for example, 2
        // selects the third tab, the ended list.
        val index = arguments?.getInt("index", DEFAULT_INDEX) ?: DEFAULT_INDEX
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).setIndex(index)


        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setAction1Drawable(R.drawable.sort)


        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setListener(object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    requireActivity().onBackPressed()
                }

                override fun onAction1Click(view: View) {
                    // The cast holds because every tab in the list above is an ApprovalFragment.
                    // Reading mViewModel assumes that tab has already created its view model.
                    val fragment =
                        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).getCurrentFragment() as ApprovalFragment

                    // The dialog is attached to the tab fragment's parent manager, and its result
                    // goes to that tab rather than to this host.
                    MenuSheetDialog().apply {
                        // Entry 0 is descending and entry 1 is ascending. The label names approval
                        // time on the ended list and application time on the others. font_blue
                        // marks the entry that matches the current orderDirection, so any value
                        // other than DESC highlights entry 1.
                        setMenu(
                            ResourcesUtils.getString(R.string.biz_browse_impl_select_sort_type),
                            listOf(
                                CosMenuListLayout.CosMenuData(
                                    0L,
                                    if (fragment.mViewModel.listType == ApprovalListType.END_LIST)
                                        "按审批时间倒序" else "按申请时间倒序",
                                    0,
                                    if (fragment.mViewModel.orderDirection == OrderDirection.DESC)
                                        R.color.font_blue else R.color.ps_color_black_90
                                ),
                                CosMenuListLayout.CosMenuData(
                                    1L,
                                    if (fragment.mViewModel.listType == ApprovalListType.END_LIST)
                                        "按审批时间正序" else "按申请时间正序",
                                    0,
                                    if (fragment.mViewModel.orderDirection == OrderDirection.DESC)
                                        R.color.ps_color_black_90 else R.color.font_blue
                                ),
                            )
                        )
                    }.showForResult(
                        fragment.parentFragmentManager,
                        "ItemDialogFragment",
                        OrderChangeListener(fragment)
                    )


                }
            })
    }


    companion object {
        private const val DEFAULT_INDEX = 0
    }
}

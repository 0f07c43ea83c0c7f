/*
 * Lists the chosen files that already have a pending application, using the "data" check results
 * and the "files" selection from the arguments, then lets the user leave or continue. Each shown
 * file gets a row with its name, an icon and its first application number. The continue button
 * posts GoApply on the EventBus before finishing the activity, and the other button only finishes
 * it.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import approval2.ApprovalFileAdapter
import approval2.FileInfo
import app.activity.FileOpViewModel
import app.base.SMHMediaIdentifierViewData
import app.browse.fragment.GoApply
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import app.files2.getFileName
import app.media.status.iconResForType
import app.service.EventBus

@Keep
class CheckHasApplyFragment : BaseVMFragment(R.layout.biz_browse_iml_approval_check) {
    private val adapter = ApprovalFileAdapter()

    override fun viewModel() = FileOpViewModel(requireActivity().application)

    override fun initData() {
        val all = arguments?.getParcelableArrayList<CheckDirectoryApplyItem>("data") ?: emptyList()
        val allFiles =
            arguments?.getParcelableArrayList<SMHMediaIdentifierViewData>("files") ?: emptyList()
        // A file is kept only when a check item with the same path reports hasApplied true. For
        // example, with files A, B and C, where A is applied, C is not and B is absent, only A is
        // kept.
        val hasApplied = allFiles.filter { file ->
            all.find { it.path == file.mediaIdentifier.key }?.hasApplied == true
        }
        hasApplied.forEachIndexed { index, file ->
            val identifier = file.mediaIdentifier
            // Repeats the lookup that already matched in the filter. A null or empty applyNoList
            // shows as an empty string.
            val find = all.find { it.path == identifier.key }
            // Row ids are positions in the filtered list, so A above becomes "0". Directories get
            // the folder icon, and other files get an icon by file type.
            adapter.items.add(
                FileInfo(
                    index.toString(),
                    getFileName(identifier.key),
                    if (identifier.type == MediaType.dir) R.drawable.icon_dir_svg else iconResForType(identifier.fileType),
                    find?.applyNoList?.firstOrNull() ?: ""
                )
            )
        }
        adapter.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.tvBottom1)
            .setOnClickListener {
                requireActivity().finish()
            }

        requireView().findViewById<TextView>(R.id.tvBottom2)
            .setOnClickListener {
                EventBus.post(GoApply())
                requireActivity().finish()
            }
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rvContent).adapter = adapter

    }

    companion object {
        /** 底部按钮：“继续申请”先发出 GoApply，两个按钮都关闭本页 */
        @JvmStatic
        fun handleApplyClick(fragment: CheckHasApplyFragment, view: View) {
            if (view.id == R.id.tvBottom2) EventBus.post(GoApply())
            fragment.requireActivity().finish()
        }
    }
}

/*
 * Shows the group-creation form: viewModel() copies the fragment arguments into a
 * CooperationImportViewModel, then initView sets up the toolbar, and completeViews labels the
 * import-folder row and wires three click handlers. The space id argument is stored as targetPath.
 * getGroupName reads the group name straight from the edit field, so it works only while the
 * fragment's view exists.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.activity.FileOpViewModel
import app.cooperation.CooperationClickListener
import app.cooperation.CooperationImportViewModel
import app.cooperation.CooperationToolbarListener2
import app.log.Logger2
import app.ui.clicks.ClickDispatcher

class CooperationGroupFragment : BaseVMFragment(R.layout.fragment_cooperation_group) {

    /**
     * Assigned only in viewModel(); reading it earlier throws, so viewModel() must run before
     * completeViews.
     */
    lateinit var mViewModel: CooperationImportViewModel

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * 得到群组的名字
         */
        fun getGroupName(fragment: CooperationGroupFragment): String {
            Logger2.debug("")
            // requireView throws if it is called before the view is created or after it is
            // destroyed.
            return fragment.requireView().findViewById<ClearEditText>(R.id.etGroupName).text.toString()
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setTitleText("创建协作群组")
        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setListener(CooperationToolbarListener2(this))
        completeViews()
    }

    private fun completeViews() {
        // The label is replaced only when all three values are set and the path names a folder;
        // otherwise the layout's text stays. With groupName "A" and sourcePath "b/c" it reads "A/../b/c".
        if (mViewModel.targetPath != null && mViewModel.groupName != null && !mViewModel.sourcePath.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.groupImportDir).text =
                String.format(
                    "%s", mViewModel.groupName + "/../" + mViewModel.sourcePath
                )
        }
        // The import row and the create button share CooperationClickListener and are told apart
        // by its second argument, while create-and-invite goes through ClickDispatcher.
        requireView().findViewById<TextView>(R.id.groupImportDir).setOnClickListener(CooperationClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.createAndInvite).setOnClickListener(ClickDispatcher(this, 24))
        requireView().findViewById<TextView>(R.id.createGroup).setOnClickListener(CooperationClickListener(this, 1))
    }


    override fun viewModel(): FileOpViewModel {
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance survives
        // configuration changes, and the three values below are reassigned from the arguments on
        // each call.
        mViewModel = ViewModelProvider(this).get(CooperationImportViewModel::class.java)
        mViewModel?.groupName = arguments?.getString("arguments_space_name_key")
        mViewModel?.targetPath = arguments?.getString("arguments_space_id_key")
        mViewModel?.sourcePath = arguments?.getString("arguments_space_path_key")
        return mViewModel
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

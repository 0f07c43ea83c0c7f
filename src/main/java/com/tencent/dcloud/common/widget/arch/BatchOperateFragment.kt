/*
 * Multi-select list screen that enables or disables each action-bar entry according to the
 * permissions of the current selection. Fragment arguments drive it: bindViews reads the recycle
 * and shared flags that configureAdapter uses to pick a binder, and initView loads the action-bar
 * entries. onSetupComplete hands the arguments to ListViewModel, and onDataCountChanged preselects
 * an item that was passed in. Tapping any action just finishes the hosting activity.
 */
package com.tencent.dcloud.common.widget.arch

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base.BaseMediaActionViewModel
import app.base.FileItemBinder
import app.base.ListViewModel
import app.base.SMHMediaIdentifierViewData
import app.base.SelectableItem
import app.base.ShareMediaViewData
import app.base.SharedItemAdapter
import app.base.TrashViewData
import app.dialog.setVisible
import app.filelist.DiffItemAdapter
import app.filelist.FileItem
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.MultiSelectActionBar

/**
 * 批量操作
 */
@Deprecated("不需要这个独立的多选页面")
class BatchOperateFragment : CommonFileListFragment() {
    /**
     * Assigned in createViewModel2, and onSetupComplete reads it, so that call must come first.
     */
    private lateinit var mViewModel: ListViewModel

    /**
     * When both flags are true, recycle mode wins in configureAdapter, because it is checked
     * first.
     */
    private var recycleMode: Boolean = false

    private var sharedMode: Boolean = false

    override fun onDataCountChanged(count: Int) {
        super.onDataCountChanged(count)
        // The argument copy is marked visible and looked up by equality; if it is not in the list,
        // indexOf gives -1 and nothing is toggled.
        arguments?.get(KEY_SELECT_ITEM)?.let {
            val selectedItem = it as SelectableItem
            selectedItem.visible = true
            val index = adapter.items.indexOf(selectedItem)
            // Toggles the adapter's own instance, which equals the argument but need not be the
            // same object.
            if (index >= 0) toggleItem(adapter.items[index] as SelectableItem)
            recyclerView.scrollToPosition(adapter.items.indexOf(it))
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        if (recycleMode) {
            adapter.register(
                TrashViewData::class.java,
                FileItemBinder()
            )
        } else if (sharedMode) {
            adapter.register(
                ShareMediaViewData::class.java,
                SharedItemAdapter()
            )
        } else {
            adapter.register(
                SMHMediaIdentifierViewData::class.java,
                FileItem()
            )
        }
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        //不打开目录
    }

    /**
     * An action is enabled only for a non-empty selection in which every
     * SMHMediaIdentifierViewData has the needed authority, and a null authority counts as missing.
     * Other item types are skipped by the checks, so a selection of only such items enables every
     * action. For example, a selected folder with canDownload true disables download but leaves
     * copy enabled.
     */
    override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        val selectedSMHMediaIdentifiers =
            selectedItems.filterIsInstance<SMHMediaIdentifierViewData>()
        multiSelectActionBar.run {
            setItemEnabled(
                ResourcesUtils.getString(R.string.download),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.type != MediaType.dir && it.mediaIdentifier.authority?.canDownload == true }
            )
            // Moving requires delete rights, not download rights.
            setItemEnabled(
                ResourcesUtils.getString(R.string.move),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.authority?.canDelete == true }
            )
            //判断所有选择的文件中是否存在无权限的，存在一个无权限是都置灰
            setItemEnabled(
                ResourcesUtils.getString(R.string.copy),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.authority?.canDownload == true }
            )
            setItemEnabled(
                ResourcesUtils.getString(R.string.delete),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.authority?.canDelete == true }
            )
            //有权限且选择不为空，可分享
            setItemEnabled(
                ResourcesUtils.getString(R.string.sharing),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.authority?.canShare == true }
            )

            // Needs nothing but a non-empty selection.
            setItemEnabled(
                ResourcesUtils.getString(R.string.cancel_collection),
                selectedItems.isNotEmpty()
            )

            setItemEnabled(
                ResourcesUtils.getString(R.string.download),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.type != MediaType.dir && it.mediaIdentifier.authority?.canDownload == true },
            )

            setItemEnabled(
                ResourcesUtils.getString(R.string.sharing),
                selectedItems.isNotEmpty() &&
                        selectedSMHMediaIdentifiers.all { it.mediaIdentifier.authority?.canShare == true }
            )
        }
    }


    override fun initView(view: View) {
        super.initView(view)

        selectAllMode = true
        cosToolbar.setVisible()

        // The unchecked cast throws if the stored value is not a HashMap.
        arguments?.get(KEY_ACTION_BAR)?.let {
            actions = it as HashMap<String, Int>
            multiSelectActionBar.setItemData(actions)
        }
        // The key is ignored, so every action has the same result: the hosting activity is
        // finished.
        multiSelectActionBar.setOnActionListener(object : MultiSelectActionBar.OnActionListener {
            override fun onAction(
                key: String,
            ) {
                onBackPressed()
            }
        })
    }


    /**
     * 创建 ViewModel
     */
    override fun createViewModel2(): BaseMediaActionViewModel = ViewModelProvider(this).get(
        ListViewModel::class.java
    ).apply {
        // Keeps a typed reference, because the override returns the wider BaseMediaActionViewModel
        // while onSetupComplete needs parseArguments.
        mViewModel = this
    }

    /**
     * 创建完成，进行是否完成后的一些设置
     */
    override fun onSetupComplete() {
        // Without arguments the model parses nothing.
        arguments?.let {
            mViewModel.parseArguments(it)
        }
    }

    override fun createPickerIntent(): Intent {
        TODO("Not yet implemented")
    }

    /**
     * Finishes the activity and reports the back press as handled by returning true.
     */
    override fun onBackPressed() = requireActivity().finish().let { true }

    override fun bindViews(contentView: View) {
        super.bindViews(contentView)
        // Flags that are absent keep their false default, and present values must be Boolean or
        // the cast throws.
        arguments?.run {
            get(KEY_IS_RECYLE)?.let { recycleMode = it as Boolean }
            get(KEY_IS_SHARED)?.let { sharedMode = it as Boolean }
        }
    }

    /**
     * Set only when the arguments hold KEY_ACTION_BAR; reading it otherwise throws.
     */
    private lateinit var actions: HashMap<String, Int>

    /**
     * Callers must store argument values under these exact keys, with the types that the casts
     * above expect.
     */
    companion object {
        private const val KEY_IS_RECYLE: String = "key_is_recycle"

        private const val KEY_IS_SHARED: String = "key_is_shared"

        private const val KEY_ACTION_BAR: String = "key_action_bar"

        private const val KEY_SELECT_ITEM: String = "key_select_item"
    }
}

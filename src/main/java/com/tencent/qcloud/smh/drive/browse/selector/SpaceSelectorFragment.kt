/*
 * Shows the spaces the user can choose from, backed by CooperationSpaceViewModel, under a tip that
 * asks for a target space. Each SpaceViewData row is bound to a title and a Glide-loaded icon. A
 * tap on a row with id "-1" shows a toast saying the space is not open yet; any other tap runs
 * startSpaceDirectoryAction in a coroutine. onAttach requires the host context to implement
 * IDirectorySelector and keeps a reference to it.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ListItem
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import directory.IDirectorySelector
import app.filelist.BaseItemAdapter
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.files2.showToastText
import kotlinx.coroutines.launch
import app.log.Logger2
import app.ui.click.CooperationSpaceViewModel
import app.viewmodel.ListViewModel

/**
 * 空间列表选择器
 *
 */
class SpaceSelectorFragment : ListFragment(R.layout.fragment_list) {

    companion object {
        fun newInstance(): SpaceSelectorFragment {
            Logger2.debug("")
            return SpaceSelectorFragment()
        }
    }

    /**
     * Set in onAttach, which throws rather than leave it unset for a host of the wrong type.
     */
    private var directorySelector: IDirectorySelector? = null

    override fun createViewModel(): ListViewModel {
        return ViewModelProvider(this).get(CooperationSpaceViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        showTip(ResourcesUtils.getString(R.string.selece_tager_space), "")
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        // Only SpaceViewData rows get this binder, and every row shares the one click listener.
        adapter.register(
            CooperationSpaceViewModel.SpaceViewData::class.java,
            SpaceItemBinder().apply {
                clickListener = itemClickListener
            }
        )
    }

    private class SpaceItemBinder : BaseItemAdapter<ListItem>(R.layout.widget_item_space) {
        override fun convert(holder: ItemViewHolder, item: ListItem) {
            item as CooperationSpaceViewModel.SpaceViewData

            holder.getView<TextView>(R.id.tvTitle).text = item.spaceName
            holder.getView<ImageView>(R.id.ivIcon).run {
                // If the icon fails to load, widget_team is shown instead.
                Glide.with(context)
                    .load(item.spaceIcon)
                    .error(R.drawable.widget_team)
                    .into(this)
            }
        }
    }

    private val itemClickListener = object : BaseItemAdapter.ItemClickListener<ListItem> {
        override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
            item as CooperationSpaceViewModel.SpaceViewData
            // The id string "-1" marks a space that is listed but cannot be opened; the toast
            // names it.
            if (item.spaceId == "-1") {
                this@SpaceSelectorFragment.activity?.apply {
                    showToastText(this, item.spaceName + "还未开放");
                }
            } else {
                // The launch runs in the fragment's lifecycle scope, so it is cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch {
                    this@SpaceSelectorFragment.startSpaceDirectoryAction(item)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that cannot receive the selection fails here, at attach time, rather than on a
        // later click.
        if (context !is IDirectorySelector) {
            throw ClassCastException("$context must extends IDirectorySelector")
        }
        directorySelector = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Passes each inflated container item's holder and static data straight to the fragment's
 * onBindItem.
 */
package app.viewmodel

import app.base.StaticViewData
import app.filelist.ContainerItem
import app.filelist.ItemViewHolder
import com.tencent.dcloud.common.widget.arch.list.ListFragment

/**
 * Forwards container item binding to the fragment.
 */
class ItemBindListener(private val fragment: ListFragment) : ContainerItem.ContainerListener {

    override fun onViewInflated(holder: ItemViewHolder, item: StaticViewData) {
        fragment.onBindItem(holder, item)
    }
}

package app.viewmodel

import app.base.ListItem
import com.tencent.dcloud.common.widget.arch.list.ListFragment

/**
 * Item callback: updates a single item, or the whole list when no item is given.
 */
class ItemUpdateLambda(private val fragment: ListFragment) : (ListItem?) -> Unit {

    override fun invoke(item: ListItem?) {
        // A null item rebinds every row, because no single position is known.
        if (item != null) {
            fragment.adapter.notifyItemUpdated(item)
        } else {
            fragment.adapter.notifyDataSetChanged()
        }
    }
}

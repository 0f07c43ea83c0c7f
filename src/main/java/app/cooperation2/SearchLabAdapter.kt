/*
 * Binds the search entry row: each item must be a GroupSearchViewData, and tapping the whole row
 * calls onEmptyClick, which does nothing until the host replaces it.
 */
package app.cooperation2

import app.base.ListItem
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import com.tencent.cofile.R

class SearchLabAdapter : BaseItemAdapter<ListItem>(R.layout.common_search_lab) {

    var onEmptyClick: () -> Unit = {}
    override fun convert(holder: ItemViewHolder, item: ListItem) {
        item as GroupSearchViewData
        holder.itemView.setOnClickListener {
            onEmptyClick()
        }
    }
}

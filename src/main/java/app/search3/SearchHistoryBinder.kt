/*
 * Binds search-history rows. Each row shows the entry's keyword, and taps on the text and on the
 * delete icon go to the listener, which decides what happens.
 */
package app.search3

import android.view.View
import android.widget.TextView
import app.base.ListItem
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import com.tencent.cofile.R

class SearchHistoryBinder(var listener: SearchHistoryListener) :
    BaseItemAdapter<ListItem>(R.layout.item_search_history) {

    interface SearchHistoryListener {
        fun onHistoryItemClick(holder: ItemViewHolder, item: SearchHistoryViewData)
        fun onHistoryItemDelete(holder: ItemViewHolder, item: SearchHistoryViewData)
    }

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // The cast throws ClassCastException if this adapter is given a ListItem of another type.
        val historyItem = item as SearchHistoryViewData
        val textView = holder.getView(R.id.tvSearchHistory) as TextView
        textView.text = historyItem.searchHistory.keyword
        // The lambdas read the listener field when a click happens, so assigning a new listener
        // also redirects rows that are already bound.
        textView.setOnClickListener { listener.onHistoryItemClick(holder, historyItem) }
        holder.getView<View>(R.id.ivDeleteHistory)
            .setOnClickListener { listener.onHistoryItemDelete(holder, historyItem) }
    }
}

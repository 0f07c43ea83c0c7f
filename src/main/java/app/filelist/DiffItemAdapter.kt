/*
 * Keeps the adapter's list as headers, then content, then footers, and rebuilds it with
 * buildItemList on every change. Adding a header or footer reports a single insert.
 * setContentItems instead diffs the new list against previousItems using ItemDiffCallback and
 * dispatches the result. After each change, updateItemKeys stores copies of the current items in
 * previousItems. The next diff therefore compares against the state as last shown, even if item
 * objects were changed in place since then.
 */
package app.filelist

import androidx.recyclerview.widget.DiffUtil
import app.base.HeaderItem
import app.base.ListItem
import multitype.ItemAdapter

class DiffItemAdapter : ItemAdapter() {
    val headerItems = mutableListOf<HeaderItem>()
    private val footerItems = mutableListOf<ListItem>()
    val contentItems = mutableListOf<ListItem>()
    /**
     * Holds copies of the last dispatched list, used as the old side of the next diff.
     */
    private val previousItems = mutableListOf<ListItem>()

    class ItemDiffCallback(
        private val oldItems: List<ListItem>,
        private val newItems: List<ListItem>
    ) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (oldItems.size > oldItemPosition && newItems.size > newItemPosition) {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                // Class and key must both match, so an item of another type with the same key
                // counts as a different row.
                oldItem.javaClass == newItem.javaClass && oldItem.key == newItem.key
            } else false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (oldItems.size > oldItemPosition && newItems.size > newItemPosition) {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                newItem.matchesContent(oldItem)
            } else false
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return if (oldItems.size > oldItemPosition && newItems.size > newItemPosition) {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                val changes = newItem.diff(oldItem)
                // An empty change collection becomes null, which makes RecyclerView do a full
                // rebind rather than a payload bind.
                if (changes != null && changes.isEmpty()) null else newItem.diff(oldItem)
            } else {
                super.getChangePayload(oldItemPosition, newItemPosition)
            }
        }
    }

    fun addHeaderItem(header: HeaderItem) {
        headerItems.add(header)
        val newItems = buildItemList()
        items = newItems
        // The new header sits at index headerItems.size - 1, before all content; for example, with
        // two headers it is inserted at position 1.
        notifyItemRangeInserted(headerItems.size - 1, 1)
        updateItemKeys(newItems)
    }

    fun addFooterItem(footer: ListItem) {
        footerItems.add(footer)
        val newItems = buildItemList()
        items = newItems
        // Footers are last, so the new footer is always the final position of the rebuilt list.
        notifyItemInserted(newItems.size - 1)
        updateItemKeys(newItems)
    }

    fun buildItemList(): List<ListItem> {
        return mutableListOf<ListItem>().apply {
            addAll(headerItems)
            addAll(contentItems)
            addAll(footerItems)
        }
    }

    fun notifyItemUpdated(item: ListItem) {
        val position = items.indexOf(item)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    fun setContentItems(newContent: List<ListItem>) {
        contentItems.clear()
        contentItems.addAll(newContent)
        val newItems = buildItemList()
        items = newItems
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(previousItems, newItems))
        diffResult.dispatchUpdatesTo(this)
        updateItemKeys(newItems)
    }

    fun updateItemKeys(items: List<ListItem>) {
        previousItems.clear()
        items.forEach { previousItems.add(it.copy()) }
    }
}

/*
 * Binds one list item type to a row layout and wraps each row in an ItemViewHolder. createHolder
 * inflates the layout returned by getLayoutRes and adds a selectable background when
 * shouldApplyPadding allows it. bindView casts its arguments and hands off to bindItem, which
 * stores the item in the row's tag. A full bind installs click and long-click listeners and then
 * calls convert. A bind whose first payload is a List goes to convertWithPayloads instead, so
 * subclasses can update only part of a row.
 */
package app.filelist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.base.ListItem
import app.dialog.setSelectableBackground
import app.history.HistoryClickListener
import app.log.Logger2
import multitype.LayoutBinder

abstract class BaseItemAdapter<T : ListItem>(
    @LayoutRes private val layoutRes: Int
) : LayoutBinder<T, RecyclerView.ViewHolder>() {
    var clickListener: ItemClickListener<T>? = null

    final override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        Logger2.debugTagged(javaClass.name, "start onCreateViewHolder")
        val view = inflater.inflate(getLayoutRes(), parent, false)
        Logger2.debugTagged(javaClass.name, "end onCreateViewHolder")
        // The default shouldApplyPadding is false only for LoadMoreAdapter, so footer rows get no
        // selectable background.
        if (shouldApplyPadding()) {
            view.setSelectableBackground()
        }
        return ItemViewHolder(view)
    }

    final override fun bindView(holder: RecyclerView.ViewHolder, item: Any, payloads: List<Any>) {
        bindItem(holder as ItemViewHolder, item as T, payloads)
    }

    fun bindItem(holder: ItemViewHolder, item: T, payloads: List<Any>) {
        holder.itemView.tag = item
        // A partial bind leaves the listeners from the earlier full bind in place, and only the
        // first payload is inspected.
        if (payloads.isNotEmpty() && payloads[0] is List<*>) {
            convertWithPayloads(holder, item, payloads[0] as List<*>)
        } else {
            holder.itemView.setOnClickListener(HistoryClickListener(this, holder, item, 8))
            holder.itemView.setOnLongClickListener(ItemLongClickListener(this, holder, item))
            convert(holder, item)
        }
    }

    open fun shouldApplyPadding(): Boolean {
        return this !is LoadMoreAdapter
    }

    open fun getLayoutRes(): Int = layoutRes

    abstract fun convert(holder: ItemViewHolder, item: T)

    open fun convertWithPayloads(holder: ItemViewHolder, item: T, payloads: List<*>) {
        convert(holder, item)
    }

    fun interface ItemClickListener<in T : ListItem> {
        fun onItemClick(holder: ItemViewHolder, item: T)
    }
}

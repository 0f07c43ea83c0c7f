/*
 * Embeds a fixed, non-scrolling layout as one row of a scrolling list, so the whole screen scrolls
 * together. Each holder inflates the item's contentLayoutId once into clContainer and stretches it
 * to all four parent edges. It then passes the view to onInflated and sends clicks on it to
 * listener.
 */
package app.filelist

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.ListItem
import app.base.StaticViewData
import com.tencent.cofile.R

/**
 * 用于在滚动布局中包含一个不可滚动布局，从而使整个列表可滚动
 * 使用方式，listener或onInflated
 */
class ContainerItem(val listener: ContainerListener?) : BaseItemAdapter<ListItem>(R.layout.common_container) {
    /**
     * Runs with the content view right after it is attached, once per holder; by default it does
     * nothing.
     */
    var onInflated: (View) -> Unit = {}
    constructor() : this(null)
    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // Precondition: the item must be a StaticViewData, or the cast throws ClassCastException.
        item as StaticViewData
        val container = holder.getView<ConstraintLayout>(R.id.clContainer)
        // A recycled holder keeps its first content view, even if it is later bound to an item
        // with a different contentLayoutId.
        if (container.childCount <= 0) {
            val view =
                LayoutInflater.from(holder.itemView.context)
                    .inflate(item.contentLayoutId, container, false)
            // Keeps the inflated view's own ConstraintLayout params when it has them; otherwise it
            // uses -1 by -1, which is MATCH_PARENT both ways.
            val updateParams = ((view.layoutParams as? ConstraintLayout.LayoutParams) ?: ConstraintLayout.LayoutParams(
                -1,
                -1
            )).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            container.addView(view, updateParams)
            // The click reports the holder and the item captured when the view was inflated.
            view.setOnClickListener {
                listener?.onViewInflated(holder, item)
            }
            onInflated(view)
        }
    }

    fun interface ContainerListener {
        fun onViewInflated(holder: ItemViewHolder, item: StaticViewData)
    }
}

/*
 * Adds a select indicator (R.id.ivSelect) to each row, driven by the item's visible, selected,
 * disabled and loading flags. convert sets the indicator's state and icon, then replaces the
 * listeners that bindItem installed just before it. A tap on the indicator goes through
 * ItemClickHandler in select mode, a tap on the row goes through it in row mode, and a long press
 * goes through ItemSelectLongClickHandler. These report to selectListener or clickListener.
 */
package app.filelist

import android.widget.ImageView
import androidx.annotation.LayoutRes
import app.base.SelectableItem
import app.dialog.setVisibleIf
import com.tencent.cofile.R

/**
 *  可选中的适配器扩展
 */
abstract class BaseSelectAdapter<T : SelectableItem>(@param:LayoutRes private val layoutRes: Int) :
    BaseItemAdapter<T>(layoutRes) {
    var selectListener: ItemSelectListener<T>? = null

    final override fun getLayoutRes() = layoutRes

    override fun convert(holder: ItemViewHolder, item: T) {
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        ivSelect.setVisibleIf(item.visible)
        ivSelect.isSelected = item.selected
        ivSelect.isEnabled = !item.disabled
        if (item.disabled) {
            if (item.selected) {
                ivSelect.setImageResource(R.drawable.widget_disenable_check)
            } else {
                ivSelect.setImageResource(R.drawable.widget_select_disable)
            }
        } else {
            // An unselected item that is still loading shows the partial-check icon, while a
            // selected item always gets the normal selector.
            if (!item.selected && item.loading) {
                ivSelect.setImageResource(R.drawable.widget_select_part_check)
            } else {
                ivSelect.setImageResource(R.drawable.bg_iv_select)
            }
        }
        ivSelect.setOnClickListener(ItemClickHandler(this, holder, item))

        holder.itemView.setOnLongClickListener(
            ItemSelectLongClickHandler(
                item,
                this,
                holder,
                ivSelect
            )
        )

        holder.itemView.setOnClickListener(ItemClickHandler(item, this, holder))
    }

    interface ItemSelectListener<in T : SelectableItem> {
        fun onItemSelect(holder: ItemViewHolder, item: T)
    }
}

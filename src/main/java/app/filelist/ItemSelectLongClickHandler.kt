/*
 * Handles a long press on a selectable row by marking its indicator selected and reporting the
 * adapter's stored item to selectListener.
 */
package app.filelist

import android.view.View
import android.widget.ImageView
import app.base.SelectableItem

internal class ItemSelectLongClickHandler<T : SelectableItem>(
    private val item: T,
    private val adapter: BaseSelectAdapter<T>,
    private val holder: ItemViewHolder,
    private val selectView: ImageView,
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        // Disabled items are consumed with no action. False is returned, so the press is not
        // consumed, when the indicator is visible or the item is no longer in the list.
        if (!item.disabled) {
            if (item.visible) {
                return false
            }
            val index = adapter.getItems().indexOf(item)
            if (index != -1) {
                selectView.isSelected = true
                adapter.selectListener?.onItemSelect(holder, adapter.getItems()[index] as T)
            } else {
                return false
            }
        }
        return true
    }
}

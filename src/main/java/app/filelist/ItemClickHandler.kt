/*
 * Routes taps on a selectable row to the adapter's listeners. Mode 0, set by the indicator
 * constructor, always reports to selectListener. Mode 1, set by the whole-item constructor,
 * reports to selectListener only for an enabled item with a visible indicator, and to
 * clickListener otherwise.
 */
package app.filelist

import android.view.View
import app.base.SelectableItem

class ItemClickHandler<T : SelectableItem> private constructor(
    private val mode: Int,
    private val item: T,
    private val adapter: BaseSelectAdapter<T>,
    private val holder: ItemViewHolder,
) : View.OnClickListener {

    // Click on the whole item
    constructor(item: T, adapter: BaseSelectAdapter<T>, holder: ItemViewHolder) :
            this(1, item, adapter, holder)

    // Click on the select indicator
    constructor(adapter: BaseSelectAdapter<T>, holder: ItemViewHolder, item: T) :
            this(0, item, adapter, holder)

    override fun onClick(v: View?) {
        if (mode == 0) {
            adapter.selectListener?.onItemSelect(holder, item)
            return
        }
        // A disabled item goes to clickListener even when its indicator is visible.
        if (item.disabled) {
            adapter.clickListener?.onItemClick(holder, item)
        } else if (item.visible) {
            adapter.selectListener?.onItemSelect(holder, item)
        } else {
            adapter.clickListener?.onItemClick(holder, item)
        }
    }
}

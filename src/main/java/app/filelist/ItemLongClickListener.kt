package app.filelist

import android.view.View
import app.base.ListItem

class ItemLongClickListener(
    private val adapter: BaseItemAdapter<*>,
    private val holder: ItemViewHolder,
    private val item: ListItem,
) : View.OnLongClickListener {

    // Consumes the long press without further handling
    override fun onLongClick(v: View?): Boolean {
        // Returning true consumes the press, so the view's click listener does not also fire on
        // release.
        return true
    }
}

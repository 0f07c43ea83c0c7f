/*
 * Routes a click on a shared-item row to the adapter's listener: action type 0 calls
 * onOptionClick, any other value calls onItemClick, and nothing happens while no listener is set.
 */
package app.base

import android.view.View
import app.filelist.ItemViewHolder

class ItemClickListener(val owner: SharedItemAdapter, private val holder: ItemViewHolder, private val item: ShareMediaViewData, private val actionType: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                if (owner.listener != null) {
                    (owner).listener!!.onOptionClick(holder, item)
                }
            }
         else ->{
             if (owner.listener != null) {
                 (owner).listener!!.onItemClick(holder, item)
             }
            }
        }
    }
}

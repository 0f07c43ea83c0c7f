/*
 * Sends a tapped row's layout position and the entry saved at bind time to the adapter's
 * onItemClick.
 */
package app.areacode

import android.view.View

class AreaCodeClickListener(
    private val adapter: AreaCodeAdapter,
    private val viewHolder: AreaCodeViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(viewHolder.getLayoutPosition(), adapter.filteredCodes.get(position))
    }
}

/*
 * Per-row click handler that forwards the row's role to the adapter's onItemClick unless the row
 * is already checked or its role id is disabled.
 */
package app.permission

import android.view.View

class ItemClickListener(
    private val adapter: PermissionAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!adapter.checkPositions.contains(position) &&
            !adapter.disableList.contains(adapter.roles[position].id)
        ) {
            adapter.onItemClick(adapter.roles[position])
        }
    }
}

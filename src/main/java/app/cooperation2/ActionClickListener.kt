/*
 * Sends a click to the owner adapter's invite callback when kind is 0, otherwise to its group
 * callback, passing item.groupMedia.
 */
package app.cooperation2

import android.view.View

class ActionClickListener(
    private val owner: CooperationSpaceAdapter,
    private val item: GroupHeadViewData,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> owner.onInviteClick?.invoke(item.groupMedia)
            else -> owner.onGroupClick?.invoke(item.groupMedia)
        }
    }
}

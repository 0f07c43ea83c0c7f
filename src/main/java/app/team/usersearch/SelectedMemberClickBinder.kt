/*
 * Turns a click on a selected member into onMemberRemoved for that item. Nothing happens when the
 * view has no listener set.
 */
package app.team.usersearch

import app.base.ListItem
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import com.tencent.dcloud.block.organization.addmember.SelectedMemberView

class SelectedMemberClickBinder(
    private val view: SelectedMemberView
) : BaseItemAdapter.ItemClickListener<ListItem> {
    override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
        view.onSelectedMemberListener?.onMemberRemoved(item)
    }
}

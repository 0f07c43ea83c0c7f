/*
 * Reacts to a row being selected by toggling that row's checked state in the view model and then
 * redrawing the list.
 */
package app.groupuser

import app.base.SelectableItem
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.member.TeamPermissionsViewData
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment

class MemberRemoveListener(private val fragment: SharedManageFragment) :
    BaseSelectAdapter.ItemSelectListener<SelectableItem> {


    override fun onItemSelect(holder: ItemViewHolder, item: SelectableItem) {
        // Any SelectableItem that is not a TeamPermissionsViewData throws ClassCastException here.
        val data = item as TeamPermissionsViewData
        fragment.mViewModel.updateCheckedStates(listOf(data))
        // Every row is rebound.
        fragment.adapter.notifyDataSetChanged()

    }
}

/*
 * On each row tap, asks the fragment's view model to update the checked state of that one member,
 * then redraws the whole list.
 */
package app.groupuser

import app.base.SelectableItem
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.member.MemberViewData
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment

/**
 * 成员行的勾选：与团队行的 MemberRemoveListener 相同，只是对象为 MemberViewData。
 */
class SharedMemberRemoveListener(private val fragment: SharedManageFragment) :
    BaseSelectAdapter.ItemSelectListener<SelectableItem> {

    override fun onItemSelect(holder: ItemViewHolder, item: SelectableItem) {
        // The item must be a MemberViewData; any other SelectableItem fails this cast with a
        // ClassCastException.
        fragment.mViewModel.updateCheckedStates(listOf(item as MemberViewData))
        fragment.adapter.notifyDataSetChanged()
    }
}

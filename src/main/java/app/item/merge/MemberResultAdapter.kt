/*
 * Fills a result-member row from a MemberViewData: name, phone, avatar, the localized role name,
 * and an edit icon that is shown only when needsOwnerCheck is set. Clicks on the role text and on
 * the edit icon go through listener objects built with this adapter, the holder, the item and the
 * type codes 4 and 6.
 */
package app.item.merge

import android.widget.ImageView
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView
import app.dialog.setGone
import app.dialog.setVisible
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import app.history.HistoryClickListener
import app.member.MemberViewData
import app.organization.adapter.SharedMemberAdapter
import app.util2.AppUtils

class MemberResultAdapter : BaseSelectAdapter<MemberViewData>(R.layout.item_structure_result_member) {


    var onActionListener: SharedMemberAdapter.OnMemberOptionListener? = null

    override fun convert(holder: ItemViewHolder, item: MemberViewData) {
        super.convert(holder, item)
        val itemIvEdit = holder.getView<ImageView>(R.id.itemIvEdit)
        if (item.needsOwnerCheck) {
            itemIvEdit.setVisible()
        } else {
            itemIvEdit.setGone()
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.name
        holder.getView<TextView>(R.id.tvPhone).text = item.phoneNumber
        holder.getView<AvatarView>(R.id.ivIcon).bindAvatar(item.id, item.name, item.avatar)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        // When role is null the text is set to null, so the description shows empty.
        tvDesc.text = item.role?.let { AppUtils.getLocalizedRoleName(it, holder.itemView.context) }
        tvDesc.setOnClickListener(TypedClickListener(this, holder, item, 4))
        itemIvEdit.setOnClickListener(HistoryClickListener(this, holder, item, 6))
    }
}

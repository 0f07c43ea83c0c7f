/*
 * Binds shared-member rows, each showing an avatar, a name, a localized role and a selection icon.
 * Clicks on the option icon and on the permission text are routed through click listeners built
 * from this adapter, the holder and the item.
 */
package app.organization.adapter

import android.widget.ImageView
import android.widget.TextView
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import app.history.HistoryClickListener
import app.member.MemberViewData
import app.util2.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView

class SharedMemberAdapter :
    BaseSelectAdapter<MemberViewData>(R.layout.organization_item_shared_member) {

    fun interface OnMemberOptionListener {
        fun onOptionClick(holder: ItemViewHolder, item: MemberViewData)
    }
    var listener: OnMemberOptionListener?=null

    override fun convert(holder: ItemViewHolder, item: MemberViewData) {
        super.convert(holder, item)
        holder.getView<ImageView>(R.id.ivOpt)
            .setOnClickListener(TypedClickListener(this, holder, item, 1))
        // A null role leaves the permission text empty, because let is skipped and null is
        // assigned.
        holder.getView<TextView>(R.id.tvPermission).text =
            item.role?.let { AppUtils.getLocalizedRoleName(it,holder.itemView.context) }
        holder.getView<TextView>(R.id.tvPermission).setOnClickListener(
            HistoryClickListener(
                this,
                holder,
                item,
                3
            )
        )
        val checkView = holder.getView<ImageView>(R.id.ivSelect)
        // The icon reflects item.selected, while item.visible alone decides whether it is shown,
        // so a selected item can still be hidden.
        checkView.setImageResource(if (item.selected) R.drawable.ic_svg_select else R.drawable.ic_svg_unselect)
        checkView.setVisibleIf(item.visible)
        holder.getView<TextView>(R.id.tvTitle).text = item.name
        holder.getView<AvatarView>(R.id.avatarView).bindAvatar(item.id,item.name,item.avatar)
    }


}

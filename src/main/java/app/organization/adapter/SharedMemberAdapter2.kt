/*
 * Binds TeamPermissionsViewData rows in a selectable member list. After the base class binds the
 * row, it shows the localized role, a select icon that follows item.selected, the name, and a
 * fixed team avatar. Taps on the options icon and on the permission label both go to one optional
 * listener.
 */
package app.organization.adapter

import android.widget.ImageView
import android.widget.TextView
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.member.TeamPermissionsViewData
import app.util2.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView

class SharedMemberAdapter2 :
    BaseSelectAdapter<TeamPermissionsViewData>(R.layout.organization_item_shared_member) {

    /**
     * Set by the owner after construction; while it is null, taps do nothing because of the safe
     * call.
     */
    var memberListener: OnMemberClickListener? = null

    override fun convert(holder: ItemViewHolder, item: TeamPermissionsViewData) {
        super.convert(holder, item)

        // Each handler captures this bind's holder and item, so a recycled row reports the item it
        // currently shows.
        holder.getView<ImageView>(R.id.ivOpt)
            .setOnClickListener { memberListener?.onMemberClick(holder, item) }
        holder.getView<TextView>(R.id.tvPermission).apply {
            // A null role skips run, so the text is set to null and the permission label shows
            // nothing.
            text = item.role?.run { AppUtils.getLocalizedRoleName(this, holder.itemView.context) }
            setOnClickListener { memberListener?.onMemberClick(holder, item) }
        }
        holder.getView<ImageView>(R.id.ivSelect).apply {
            setImageResource(if (item.selected) R.drawable.ic_svg_select else R.drawable.ic_svg_unselect)
            setVisibleIf(item.visible)
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.name
        holder.getView<AvatarView>(R.id.avatarView).loadAvatarRes(R.drawable.widget_iteam_team_icon, false)
    }

    interface OnMemberClickListener {
        fun onMemberClick(holder: ItemViewHolder, item: TeamPermissionsViewData)
    }
}

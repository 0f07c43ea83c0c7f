/*
 * Binds team permission rows into the same layout as shared-member rows, using
 * TeamPermissionsViewData. Here inheritsOwner takes the gating role: it decides whether the row is
 * enabled, whether the select icon is usable and whether the opt icon and taps are active. The
 * permission colour rule matches the member adapter, but there is no admin tag. The avatar is
 * always a fixed team drawable.
 */
package sharing.member

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import app.history.HistoryClickListener
import app.login.NavigationClickListener
import app.member.TeamPermissionsViewData
import app.ui.click.ClickDispatcher
import app.util2.AppUtils
import com.tencent.cloud.smh.api.model.DefaultAuthority
import com.tencent.cloud.smh.api.model.InheritAuthority
import com.tencent.cofile.R

class SharedTeamMemberAdapter :
    BaseSelectAdapter<TeamPermissionsViewData>(R.layout.biz_browse_impl_item_shared_member) {

    var listener: TeamOptClickListener? = null
    var selectMode = false

    override fun convert(holder: ItemViewHolder, item: TeamPermissionsViewData) {
        // Unlike SharedMemberAdapter, the disabled flag and enabled state are set before
        // super.convert runs.
        item.disabled = item.inheritsOwner.not()
        holder.itemView.isEnabled = item.inheritsOwner
        super.convert(holder, item)
        val ivOpt = holder.getView<ImageView>(R.id.ivOpt)
        // The opt icon uses TypedClickListener and the row uses HistoryClickListener. This is the
        // reverse of the pairing in SharedMemberAdapter.
        ivOpt.setOnClickListener(TypedClickListener(this, holder, item, 11))
        val tvPermission = holder.getView<TextView>(R.id.tvPermission)
        val roleString = item.role?.let { AppUtils.getLocalizedRoleName(it, holder.itemView.context) }
        tvPermission.text = roleString
        // Same colour rule as member rows: blue only with an inherited role and a tag id of 0.
        val color = when {
            item.inheritRoleId != null && item.tag.id == 0 -> Color.parseColor("#FF2C70F6")
            else -> Color.parseColor("#99000000")
        }
        tvPermission.setTextColor(color)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        ivSelect.setVisibleIf(selectMode)
        ivSelect.isEnabled = item.inheritsOwner
        // Rows that do not inherit the owner show the disabled drawable whatever item.selected
        // holds.
        if (item.inheritsOwner.not()) {
            ivSelect.setImageResource(R.drawable.widget_select_disable)
        } else {
            ivSelect.setImageResource(
                if (item.selected) {
                    R.drawable.ic_svg_select
                } else {
                    R.drawable.ic_svg_unselect
                }
            )
        }
        if (item.inheritsOwner) {
            ivOpt.setVisible()
            holder.itemView.setOnClickListener(HistoryClickListener(this, holder, item, 16))
            tvPermission.setOnClickListener(ClickDispatcher(ivOpt, 2))
        } else {
            ivOpt.setGone()
            // The no-op listeners overwrite whatever a recycled holder carried, so disabled team
            // rows ignore taps.
            holder.itemView.setOnClickListener(NavigationClickListener.noOpFirst)
            tvPermission.setOnClickListener(NavigationClickListener.noOpSecond)
        }
        var showTag: String? = null
        // InheritAuthority shows the default string only when isDefault is true. DefaultAuthority
        // always shows it. Any other tag leaves showTag null, which hides tvTag.
        when (item.tag) {
            is InheritAuthority -> if (item.isDefault) showTag =
                holder.itemView.context.getString(R.string.default1)

            is DefaultAuthority -> showTag = holder.itemView.context.getString(R.string.default1)
            else -> {}
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.name
        holder.getView<TextView>(R.id.tvTag).setVisibleIf(showTag != null)
        holder.getView<TextView>(R.id.tvTag).text = showTag
        // Team rows always show the same drawable instead of a per-member avatar.
        holder.getView<com.tencent.dcloud.common.widget.view.AvatarView>(R.id.avatarView)
            .loadAvatarRes(R.drawable.widget_iteam_team_icon, false)
    }

    interface TeamOptClickListener {
        fun onClick(holder: ItemViewHolder, item: TeamPermissionsViewData)
    }
}

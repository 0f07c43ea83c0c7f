/*
 * Binds shared-member rows: permission text and colour, selection icon, opt icon, tag, title and
 * avatar. needsOwnerCheck drives most of the row. It decides whether the select icon is usable,
 * whether the row, opt icon and permission text respond to taps, and what item.disabled is set to.
 * selectMode applies to the whole adapter and is read on each bind, so rows already on screen need
 * a rebind to reflect a change.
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
import app.member.MemberViewData
import app.ui.click.ViewClickDispatcher
import app.util2.AppUtils
import com.tencent.cloud.smh.api.model.DefaultAuthority
import com.tencent.cloud.smh.api.model.InheritAuthority
import com.tencent.cloud.smh.api.model.NullAuthority
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

class SharedMemberAdapter : BaseSelectAdapter<MemberViewData>(R.layout.biz_browse_impl_item_shared_member) {

    var listener: OptClickListener? = null
    var selectMode = false

    override fun convert(holder: ItemViewHolder, item: MemberViewData) {
        super.convert(holder, item)
        val ivOpt = holder.getView<ImageView>(R.id.ivOpt)
        // The opt icon gets its listener on every bind, even on rows where it is hidden below.
        ivOpt.setOnClickListener(HistoryClickListener(this, holder, item, 15))
        val tvPermission = holder.getView<TextView>(R.id.tvPermission)
        val roleString = item.role?.let { AppUtils.getLocalizedRoleName(it, holder.itemView.context) }
        tvPermission.text = roleString
        val color = when {
            // Blue only when an inherited role exists and the tag id is 0. Every other row
            // uses translucent black.
            item.inheritRoleId != null && item.tag.id == 0 -> Color.parseColor("#FF2C70F6")
            else -> Color.parseColor("#99000000")
        }
        tvPermission.setTextColor(color)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        ivSelect.setVisibleIf(selectMode)
        ivSelect.isEnabled = item.needsOwnerCheck
        // Unselectable rows show the disabled drawable whatever item.selected holds.
        if (item.needsOwnerCheck.not()) {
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
        if (item.needsOwnerCheck) {
            ivOpt.setVisible()
            holder.itemView.setOnClickListener(TypedClickListener(this, holder, item, 10))
            // A tap on the permission text is routed through ViewClickDispatcher together with
            // ivOpt.
            tvPermission.setOnClickListener(ViewClickDispatcher(ivOpt, 2))
        } else {
            ivOpt.setGone()
            // Shared no-op listeners replace any listener left by a recycled holder, so a disabled
            // row keeps no earlier click behaviour.
            holder.itemView.setOnClickListener(NavigationClickListener.noOpFirst)
            tvPermission.setOnClickListener(NavigationClickListener.noOpSecond)
        }
        // The disabled flag is written back into the data object during the bind, so it matches
        // needsOwnerCheck only after the row has been bound.
        item.disabled = item.needsOwnerCheck.not()
        holder.itemView.isEnabled = item.needsOwnerCheck
        val roleTag = item.tag
        // Tag priority: isAdmin comes first. Next, DefaultAuthority, or InheritAuthority with
        // isDefault, gives the default string. Every other case yields null, which hides tvTag.
        // Example: an InheritAuthority row with isDefault false has no tag.
        val tag = when {
            item.isAdmin -> "管理员"
            roleTag is DefaultAuthority || (roleTag is InheritAuthority && item.isDefault) ->
                holder.itemView.context.getString(R.string.default1)
            else -> {
                // The authority label is looked up here but not shown as a tag
                when (roleTag) {
                    is NullAuthority -> null
                    is DefaultAuthority -> ResourcesUtils.getString(R.string.default1)
                    is InheritAuthority -> ResourcesUtils.getString(R.string.inherit)
                    else -> null
                }
                null
            }
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.name
        // The text is set even when the view is hidden, and a null tag clears it.
        holder.getView<TextView>(R.id.tvTag).setVisibleIf(tag != null)
        holder.getView<TextView>(R.id.tvTag).text = tag
        holder.getView<com.tencent.dcloud.common.widget.view.AvatarView>(R.id.avatarView).bindAvatar(item.id,item.name,item.avatar)
    }

    interface OptClickListener {
        fun onClick(holder: ItemViewHolder, item: MemberViewData)
    }
}

/*
 * Binds MemberViewData rows for a group member list. needsOwnerCheck decides whether a row is
 * enabled and whether its opt icon can appear. The subtitle is a fixed blue label for the OWNER
 * and GROUPADMIN group roles. Otherwise it is the localized member role with a suffix that is
 * added only on checked rows. Every bind installs a new row click listener.
 */
package sharing.member

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.groupselect.TypedClickListener
import app.member.MemberViewData
import app.util2.AppUtils
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cofile.R

class GroupMemberAdapter : BaseSelectAdapter<MemberViewData>(R.layout.item_user_member) {

    var listener: GroupOptClickListener? = null

    override fun convert(holder: ItemViewHolder, item: MemberViewData) {
        super.convert(holder, item)
        val ivOpt = holder.getView<ImageView>(R.id.ivOpt)
        // On checked rows, the opt icon follows item.visible through setGoneIf. Unchecked rows are
        // disabled and always lose the icon.
        if (item.needsOwnerCheck) {
            holder.itemView.isEnabled = true
            ivOpt.setGoneIf(item.visible)
        } else {
            holder.itemView.isEnabled = false
            ivOpt.setGone()
        }
        holder.getView<TextView>(R.id.tvLable).setVisibleIf(item.isTemp)
        holder.getView<TextView>(R.id.tvTitle).text = item.name
        val tvSub = holder.getView<TextView>(R.id.tvSubTitle)
        val groupRoleInfo = item.groupRole
        // A null group role or USER goes to the grey role-name branch. A group role other than
        // OWNER or GROUPADMIN gets empty grey text.
        if (groupRoleInfo != null && groupRoleInfo != GroupRole.USER) {
            when (groupRoleInfo) {
                GroupRole.OWNER -> {
                    tvSub.text = "群主·全部可操作"
                    tvSub.setTextColor(Color.parseColor("#0444D9"))
                }
                GroupRole.GROUPADMIN -> {
                    tvSub.text = "管理员·全部可操作"
                    tvSub.setTextColor(Color.parseColor("#0444D9"))
                }
                else -> {
                    tvSub.text = ""
                    tvSub.setTextColor(Color.parseColor("#999999"))  // 未知情况清空文本
                }
            }
        } else {
            // Example: a checked row with a localized role name shows the trimmed name followed by
            // the suffix. If the role or the name is null, only the suffix shows, or nothing on an
            // unchecked row.
            val opt = if (item.needsOwnerCheck) " | 修改权限" else ""
            tvSub.setTextColor(Color.parseColor("#999999"))
            tvSub.text =
                "${item.role?.let { AppUtils.getLocalizedRoleName(it, holder.itemView.context)?.trim() } ?: ""}$opt"
        }
        holder.getView<com.tencent.dcloud.common.widget.view.AvatarView>(R.id.avatarView)
            .bindAvatar(item.id, item.name, item.avatar)
        // Row clicks are routed through TypedClickListener with this adapter, the holder and the
        // item.
        holder.itemView.setOnClickListener(TypedClickListener(this, holder, item, 13))
    }

    interface GroupOptClickListener {
        fun onClick(holder: ItemViewHolder, item: MemberViewData)
    }
}

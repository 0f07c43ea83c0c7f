/*
 * Binds member rows in one of two layouts chosen by viewType: 1 selects the structure-member
 * layout and any other value the add-member layout. bindMember fills tvName, tvPhone and
 * avatarView when viewType is 0, and tvTitle, tvSubTitle and ivIcon for every other value. On both
 * paths the inactive tag appears only for inactive members.
 */
package app.organization.adapter

import android.widget.TextView
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.member.MemberViewData
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView

class MemberAdapter(val viewType: Int) :
    BaseSelectAdapter<MemberViewData>(if (viewType == 1) R.layout.item_structure_member else R.layout.organization_item_add_member) {


    override fun convert(holder: ItemViewHolder, item: MemberViewData) {
        bindMember(holder, item)
    }

    fun bindMember(holder: ItemViewHolder, item: MemberViewData) {
        when (viewType) {
            0 -> {
                // The base class binding runs first in both branches, before any member field is
                // written.
                super.convert(holder, item)
                holder.getView<TextView>(R.id.tvName).text = item.name
                holder.getView<TextView>(R.id.tvPhone).text = item.phoneNumber
                holder.getView<AvatarView>(R.id.avatarView).bindAvatar(item.id, item.name, item.avatar)
                val tvTag = holder.getView<TextView>(R.id.tvTag)
                tvTag.text = "未激活"
                // Visibility is set in both directions because holders are reused; otherwise a tag
                // left visible by an inactive member would stay on an active one.
                tvTag.setVisibleIf(item.inactive)
                // The phone is hidden for inactive members and shown again for active ones.
                if (item.inactive) {
                    holder.getView<TextView>(R.id.tvPhone).setGone()
                } else {
                    holder.getView<TextView>(R.id.tvPhone).setVisible()
                }
            }

            else -> {
                super.convert(holder, item)
                holder.getView<TextView>(R.id.tvTitle).text = item.name
                holder.getView<TextView>(R.id.tvSubTitle).text = item.phoneNumber
                holder.getView<AvatarView>(R.id.ivIcon).bindAvatar(item.id, item.name, item.avatar)
                val tvTag = holder.getView<TextView>(R.id.tvTag)
                tvTag.text = "未激活"
                tvTag.setVisibleIf(item.inactive)
                // Same rule as the other branch: the subtitle carrying the phone number is hidden
                // only while the member is inactive.
                if (item.inactive) holder.getView<TextView>(R.id.tvSubTitle).setGone()
                else holder.getView<TextView>(R.id.tvSubTitle).setVisible()
            }
        }
    }

}

/*
 * Binds mixed list items, with one layout and one binding branch per viewType: 0 selected members
 * or teams, 1 member section titles, 2 system share targets, 3 plain titles, 4 shared-member
 * headers with a select-all control, and 5 (and any unlisted value) system messages. Each branch
 * casts the ListItem to the type it expects, so an adapter must only receive items matching its
 * viewType, or the cast throws ClassCastException. shouldApplyPadding turns padding off for the
 * same set of view types.
 */
package app.organization.adapter

import android.widget.ImageView
import android.widget.TextView
import app.base.ListItem
import app.collapse.ListTitleViewData
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.filelist.LoadMoreAdapter
import app.groupselect.ClickHandlers
import app.groupselect.TypedClickListener
import app.member.MemberTitleViewData
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.share4.SysShareItem
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.AvatarView
import message.notify.MessageViewData
import sharing.member.TitleBean

class StructureItemAdapter(val viewType: Int) :
    BaseItemAdapter<ListItem>(
        when (viewType) {
            1 -> R.layout.item_member_title
            2 -> R.layout.item_share_sys
            3 -> R.layout.widget_item_title
            4 -> R.layout.biz_browse_impl_shared_type_title
            5 -> R.layout.biz_common_impl_item_message_system
            else -> R.layout.item_member_selected
        }
    ) {


    override fun convert(holder: ItemViewHolder, item: ListItem) {
        when (viewType) {
            0 -> {
                // The layout root is itself a TextView. An item that is neither a member nor a
                // team leaves the view's previous background and text untouched.
                val itemView = holder.itemView as TextView
                if (item is MemberViewData) {
                    itemView.setBackgroundResource(R.drawable.organization_selected_item_user_bg)
                    itemView.text = item.name
                } else if (item is TeamPermissionsViewData) {
                    itemView.setBackgroundResource(R.drawable.organization_selected_item_group_bg)
                    itemView.text = item.name
                }
            }

            1 -> {
                val data = item as MemberTitleViewData
                // Shows the name followed by the count in brackets; for example, name "Design" and
                // size 3 give "Design(3)".
                holder.getView<TextView>(R.id.tvTitle).text =
                    data.name + "(" + data.size + ")"
            }

            2 -> {
                val shareItem = item as SysShareItem
                val iconImageView = holder.getView<ImageView>(R.id.ivShareIcon)
                val imageUri = shareItem.appIcon
                Glide.with(iconImageView.context).load(imageUri)  // 加载图片
                    .into(iconImageView)  // 将图片显示到ImageView
                holder.getView<TextView>(R.id.groupCopyTitle).text = shareItem.appName
            }

            3 -> {
                val data = item as ListTitleViewData
                holder.getView<TextView>(R.id.tvTitle).text = data.title
            }

            4 -> {
                val data = item as TitleBean
                val tvSelect = holder.getView<TextView>(R.id.tvSelect)
                val tvTitle = holder.getView<TextView>(R.id.tvDesc)
                // A disabled select control is dimmed to half opacity and always reads as
                // select-all, because the cancel text needs both selectAll and isEnabled.
                tvSelect.isEnabled=data.enableSelect
                holder.itemView.setOnClickListener(ClickHandlers.TITLE_ITEM_CLICK)
                tvSelect.alpha=if (data.enableSelect) 1f else 0.5f
                tvSelect.setOnClickListener(
                    TypedClickListener(
                        this, holder, data, 12
                    )
                )
                if (data.selectAll && tvSelect.isEnabled) {
                    tvSelect.text = ResourcesUtils.getString(R.string.cancel_select_all)
                } else {
                    tvSelect.text = ResourcesUtils.getString(R.string.select_all)
                }
                // Type 0 uses the extended-member label and any other type the shared-member
                // label, each followed by the count in full-width brackets; for example, count 5
                // appends "（5）".
                if (data.type == 0) {
                    tvTitle.text =
                        ResourcesUtils.getString(R.string.biz_browse_impl_extend_member) + "（" + data.count + "）"
                } else {
                    tvTitle.text =
                        ResourcesUtils.getString(R.string.biz_browse_impl_shared_member) + "（" + data.count + "）"
                }

            }

            else -> {
                val data = item as MessageViewData
                val avatarView = holder.getView<AvatarView>(R.id.avatarView)
                val iconType = data.message.iconType
                // The icon is chosen by the message's iconType string: "add-circle" and
                // "minus-circle" have their own drawables, and every other value falls back to the
                // system icon.
                if (iconType == "add-circle") {
                    avatarView.loadAvatarRes(R.drawable.biz_common_impl_add, true)
                } else if (iconType == "minus-circle") {
                    avatarView.loadAvatarRes(R.drawable.biz_common_impl_remove, true)
                } else {
                    avatarView.loadAvatarRes(R.drawable.biz_common_impl_system, true)
                }
                holder.getView<TextView>(R.id.messageTitle).text = data.message.title
                holder.getView<TextView>(R.id.tvContent).text = data.message.content
                holder.getView<TextView>(R.id.tvTime).text =
                    AppUtils.friendlyDateOf(data.message.creationTime, true)
            }
        }
    }

    override fun shouldApplyPadding(): Boolean {
        // Padding is applied only for viewType 1 and unlisted values, and even then not when the
        // adapter is also a LoadMoreAdapter.
        return when (viewType) {
            0, 2, 3, 4, 5 -> false
            else -> this !is LoadMoreAdapter
        }
    }


}

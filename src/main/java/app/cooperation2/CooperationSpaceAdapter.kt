/*
 * Binds each row of the cooperation space list, cast to GroupHeadViewData, to its layout: it shows
 * the feed text, shows the invite button only to group admins and owners, and fills up to four
 * avatar slots from the group's users. Invite, news and group clicks each pass the row's
 * GroupMedia to a callback set by the host, and nothing happens while that callback is null.
 */
package app.cooperation2

import android.view.View
import android.widget.TextView
import app.base.ListItem
import app.dialog.setGone
import app.dialog.setVisible
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.widget.view.AvatarView

class CooperationSpaceAdapter : BaseItemAdapter<ListItem>(R.layout.item_cooperation_space_list) {

    var onInviteClick: ((GroupMedia) -> Unit)? = null
    var onNewsClick: ((GroupMedia) -> Unit)? = null
    var onGroupClick: ((GroupMedia) -> Unit)? = null

    /**
     * Slot order matters: index i shows user i, and the last slot shows the member count instead.
     */
    val avatarViewIds = listOf(
        R.id.avatarView, R.id.avatarView1, R.id.avatarView2, R.id.avatarView3,
    ).toIntArray()

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        // Any other ListItem type throws ClassCastException here.
        val data = item as GroupHeadViewData
        val newsText = holder.getView<TextView>(R.id.newsText)
        newsText.text = data.feed
        if (data.groupMedia.groupRole == GroupRole.GROUPADMIN || data.groupMedia.groupRole == GroupRole.OWNER) {
            holder.getView<View>(R.id.inviteUser).setVisible()
        } else {
            holder.getView<View>(R.id.inviteUser).setGone()
        }
        holder.getView<TextView>(R.id.inviteUser).setOnClickListener {
            onInviteClick?.invoke(data.groupMedia)
        }
        holder.getView<View>(R.id.newsContent).let {
            if (data.feed.isNotEmpty()) {
                it.setOnClickListener {
                    onNewsClick?.invoke(data.groupMedia)
                }
                it.setVisible()
            } else {
                it.setGone()
            }
        }
        holder.getView<View>(R.id.userGroup).setOnClickListener {
            onGroupClick?.invoke(data.groupMedia)
        }
        // A null user list counts as zero, which hides every avatar slot.
        val userCount = data.groupMedia.users?.size ?: 0
        avatarViewIds.forEachIndexed { index, id ->
            val avatarView = holder.getView<AvatarView>(id)
            // Example: with 2 users, slots 0 and 1 are bound and slots 2 and 3 are hidden; with 5
            // users, slots 0 to 2 show avatars and slot 3 shows the count.
            if (index < userCount) {
                val user = data.groupMedia.users?.get(index)
                if (user != null) {
                    // the last slot shows the total member count instead of an avatar
                    if (index == avatarViewIds.size - 1) {
                        // A null userCount is shown as 0.
                        avatarView.setAvatarNum(data.groupMedia.userCount?.toInt() ?: 0)
                    } else {
                        avatarView.bindAvatar(user.id, user.nickname, user.avatar)
                    }
                    avatarView.setVisible()
                }
            } else {
                avatarView.setGone()
            }
        }
    }
}

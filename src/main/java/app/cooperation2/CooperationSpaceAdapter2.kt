package app.cooperation2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.ListItem
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setInvisible
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.history.HistoryClickListener
import app.media.status.iconResForMedia
import app.service.findBlock
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMediaDirectory
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.AvatarView

/**
 * 协作空间列表
 */
class CooperationSpaceAdapter2 : BaseItemAdapter<ListItem>(R.layout.item_cooperation_space) {

    enum class SpaceType {
        PERSONER,
        TEAM,
        ENTERPRISE,
    }

    interface OnItemClickListener {
        fun onItemClick(holder: ItemViewHolder, item: CooperationSpaceViewData)
    }

    private var spaceType: SpaceType
    /**
     * Four avatar slots. The last one (avatarView) shows the member total instead of a fourth
     * user's avatar.
     */
    private val avatarViewIds = intArrayOf(R.id.avatarView3, R.id.avatarView2, R.id.avatarView1, R.id.avatarView)
    private val groupFileViewIds = intArrayOf(R.id.group_file_1, R.id.group_file_2)
    var itemClickListener: OnItemClickListener? = null

    init {
        val org = findBlock(IBOrganization::class.java).currentOrganization
        // The organization type decides the suffix of the space description. With no current
        // organization, or none of the flags set, it falls back to ENTERPRISE.
        spaceType = when {
            org?.isEnterprise() == true -> SpaceType.ENTERPRISE
            org?.isTeam() == true -> SpaceType.TEAM
            org?.isPersonal() == true -> SpaceType.PERSONER
            else -> SpaceType.ENTERPRISE
        }
        findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
    }

    var onDirectoryClick: ((GroupMediaDirectory, String, String, MediaAuthority) -> Unit)? = null

    override fun convert(holder: ItemViewHolder, item: ListItem) {
        val data = item as CooperationSpaceViewData

        val ivOptions = holder.getView(R.id.ivOpt) as ImageView
        // The options icon stays gone until the data is initialized. After that, setGoneIf uses
        // data.visible to decide.
        if (data.initialized) {
            setGoneIf(ivOptions, data.visible)
        } else {
            setGone(ivOptions)
        }
        // A null users list counts as zero, so every avatar slot is gone.
        val userCount = data.groupMedia.users?.size ?: 0
        var userIndex = 0
        avatarViewIds.forEach { id ->
            val avatarView = holder.getView(id) as AvatarView
            if (userIndex < userCount) {
                data.groupMedia.users?.get(userIndex)?.run {
                    // the last slot shows the total member count instead of an avatar
                    if (userIndex == avatarViewIds.size - 1) {
                        // A null userCount shows 0. For example, with 9 members and at least four
                        // users listed, the row shows three avatars and then "9".
                        avatarView.setAvatarNum(data.groupMedia.userCount?.toInt() ?: 0)
                    } else {
                        avatarView.bindAvatar(this.id, nickname, avatar)
                    }
                    setVisible(avatarView)
                }
            } else {
                setGone(avatarView)
            }
            userIndex++
        }
        // The empty placeholder is shown only when the directory list is null or empty.
        val groupDirCount = data.groupMedia.directoryList?.size ?: 0
        val emptyView = holder.getView<View>(R.id.group_empty)
        if (groupDirCount > 0) {
            setGone(emptyView)
        } else {
            setVisible(emptyView)
        }
        var dirIndex = 0
        // Only the first two directories get a preview. Unused slots are set gone so recycled rows
        // do not keep old entries.
        groupFileViewIds.forEach { id ->
            val itemView = holder.getView<View>(id)
            if (dirIndex < groupDirCount) {
                data.groupMedia.directoryList?.get(dirIndex)?.run {
                    val spaceId = data.groupMedia.spaceId
                    val orgId = data.groupMedia.orgId
                    val path = data.groupMedia.authorityList
                    // The directory's own userOrgId wins. The space's orgId is used only when it
                    // is null.
                    val userOrgId = this.userOrgId?.toString() ?: orgId.toString()
                    setInvisible(itemView.findViewById(R.id.ivOpt))
                    itemView.findViewById<TextView>(R.id.tvTitle).text = name
                    // Modifier names longer than 12 characters are cut to 12 and get "...". For
                    // example, a 15-character name becomes 12 characters plus "...".
                    itemView.findViewById<TextView>(R.id.tvSubTitle).text = "${modificationTime?.let { AppUtils.friendlyDateOf(it, false) }} ${modifierName?.let {
                        if (it.length > 12) {
                            it.substring(0, 12) + "..."
                        } else {
                            it
                        }
                    }} 更新"
                    val iconRes = iconResForMedia(type, fileType)
                    val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
                    // Each badge shows only for that exact audit status value.
                    itemView.findViewById<View>(R.id.tvVirus).setVisibleIf(virusAuditStatus == 3)
                    itemView.findViewById<View>(R.id.tvSensitive).setVisibleIf(sensitiveWordAuditStatus == 2)
                    // Glide resizes the icon to 100x100.
                    Glide.with(ivIcon.context).load(iconRes).override(100, 100).into(ivIcon)
                    itemView.setOnClickListener(GroupDirectoryClickListener(this@CooperationSpaceAdapter2, this@run, spaceId, userOrgId, path))
                    setVisible(itemView)
                }
            } else {
                setGone(itemView)
            }
            dirIndex++
        }
        (holder.getView(R.id.groupSpaceName) as TextView).text = data.groupMedia.name
        (holder.getView(R.id.groupSpaceDesc) as TextView).text =
            "共%d个文件 %s".format(data.groupMedia.fileCount, if (data.groupMedia.orgName == "个人版") {
                ""
            } else {
                when (spaceType) {
                    SpaceType.PERSONER -> "| ${data.groupMedia.orgName.abbreviateName()}"
                    SpaceType.TEAM, SpaceType.ENTERPRISE -> {
                        if (!data.groupMedia.isExternal) {
                            if (data.groupMedia.hasCrossOrgUser) "| 外部" else ""
                        } else {
                            "| ${data.groupMedia.orgName.abbreviateName()}"
                        }
                    }
                }
            })
        holder.itemView.setOnClickListener(HistoryClickListener(this, holder, data, 14))
    }

    /**
     * Names over 12 characters become the first 12 plus "...", so a 20-character name ends up 15
     * characters long. Shorter names are returned unchanged.
     */
    fun String.abbreviateName(): String {
        return if (length > 12) {
            subSequence(0, 12).toString() + "..."
        } else {
            this
        }
    }
}

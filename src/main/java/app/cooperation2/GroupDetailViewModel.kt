/*
 * Backs a group-space directory screen: on top of the inherited directory listing it keeps the
 * GroupMedia passed in arguments, refreshes its latest-activity line and member list, and offers
 * rename, dissolve and add-member calls. parseArguments must run first, because the other methods
 * return early or fall back to defaults while groupMedia is null. Each list refresh calls reload,
 * which fetches the newest feed entry and the first page of members in a coroutine and then
 * republishes items. onItemsLoaded then puts a header built from groupMedia and operationText at
 * the top of the list.
 */
package app.cooperation2

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.browse.fragment.DirectoryViewModel
import app.service.EventBus
import app.service.findBlock
import app.util3.AppUtils
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.dcloud.common.protocol.iblock.IBFeed
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.SimpleUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import kotlinx.coroutines.launch

class GroupDetailViewModel(application: Application) : DirectoryViewModel(application) {

    /**
     * Replaced by a copy carrying fresh member data after each successful member fetch.
     */
    var groupMedia: GroupMedia? = null

    /**
     * Starts empty and keeps its last value when the feed returns no entries.
     */
    private var operationText = ""

    /**
     * When false, onItemsLoaded neither inserts the header rows nor tags items with this group.
     */
    var injectEnabled = true

    override fun parseArguments(arguments: Bundle) {
        super.parseArguments(arguments)
        groupMedia = arguments.getParcelable("groupMedia")
        groupMedia?.apply {
            // Two separate events are reported, one with the member count and one with the file
            // count.
            reporter {
                putParam("group_persons", userCount.toString())
            } reportEvent "group_space"
            reporter {
                putParam("group_files", fileCount.toString())
            } reportEvent "group_space"
        }
    }

    override suspend fun refreshList(refresh: Boolean): Boolean {
        // reload launches its own coroutine and returns at once, so its fetches may finish after
        // super.refreshList.
        reload()
        return super.refreshList(refresh)
    }

    private suspend fun updateLatestActivity(media: GroupMedia) {
        // Only the first entry of the third element of the feed result is used; an empty list hits
        // the return below and leaves operationText unchanged.
        operationText = findBlock<IBFeed>().getFeedList(media.spaceId, media.orgId, true).third
            .firstOrNull()?.let { content ->
                val verb = when (content.actionTypeDetail) {
                    DynamicActionTypeDetail.RENAME -> "重命名"
                    DynamicActionTypeDetail.MOVE -> "移动"
                    DynamicActionTypeDetail.COPY -> "复制"
                    DynamicActionTypeDetail.DELETE -> "删除"
                    else -> "新增"
                }
                val what = if (content.isFile == true) "文件" else "文件夹"
                val time = AppUtils.friendlyDateOf(content.operationTime, false)
                // Names longer than 12 characters are cut, so a 15-character name shows its first
                // 12 followed by "...".
                val name = content.operatorName.let { if (it != null && it.length > 12) "${it.substring(0, 12)}..." else it }
                "$time $name ${verb}了$what"
            } ?: return
    }

    private suspend fun refreshGroupMembers(media: GroupMedia) {
        // Asks for a page of 20 members, but userCount takes totalNum, so the count can exceed the
        // users list; on failure groupMedia is left as it was.
        findBlock<IBFileOpt.ICooperation>().getGroupUserWithMarker(media.id, null, 20).takeIf { it.isSuccess }?.getData()?.apply {
            groupMedia = media.copy(
                userCount = totalNum,
                users = contents.map { SimpleUser(it.id, it.orgId, it.id, it.nickname, it.groupRole, it.avatar, it.enabled.toString(), it.isExternal) }
            )
        }
    }

    fun reload() {
        val media = groupMedia ?: return
        viewModelScope.launch {
            updateLatestActivity(media)
            refreshGroupMembers(media)
            // Runs after both fetches so the header is rebuilt with the new text and members.
            publishItems()
        }
    }

    suspend fun renameGroup(groupName: String): Boolean {
        val media = groupMedia ?: return false
        return findBlock<IBFileOpt.ICooperation>().updateGroup(media.id, media.orgId, groupName).isSuccess.also {
            if (it) showToastText("修改成功") else showToastText("修改失败")
        }
    }

    suspend fun dissolveGroup(): Boolean {
        val media = groupMedia ?: return false
        return findBlock<IBFileOpt.ICooperation>().deleteGroup(media.id, media.orgId).isSuccess.also {
            if (it) showToastText("解散成功") else showToastText("解散失败")
        }
    }

    suspend fun addMembers(members: List<TeamUser>) {
        val media = groupMedia ?: return
        // The owner is filtered out, and everyone else is added with the USER group role and their
        // team role id.
        val groupUsers = members.filter { media.ownerId != it.userId }.map { GroupUser(it.userId, GroupRole.USER, it.role?.id?.toLong(), it.orgId) }.toMutableList()
        findBlock<IBFileOpt.ICooperation>().addGroupUser(media.id, null, groupUsers).isSuccess.also {
            if (it) {
                // Refreshes the header so the new member count shows.
                reload()
                EventBus.post(ModifyGroupEvent())
                showToastText("添加成功")
                reporter {
                    putParam("type", "member_success")
                    putParam("member_count", groupUsers.size.toString())
                } reportEvent "cooperation_operate"

            } else {
                showToastText("添加失败")
            }
        }
    }

    /**
     * Falls back to the parent's value when there is no group or it has no orgId.
     */
    override fun getSpaceOrgId(): String? =
        groupMedia?.orgId?.toString() ?: super.getSpaceOrgId()

    // Prepends the group header and search bar, and tags items without a group with this group.
    override suspend fun onItemsLoaded(items: List<ListItem>) {
        if(injectEnabled.not()) return
        val media = groupMedia ?: return
        // The two header rows are inserted only into mutable lists, at positions 0 and 1; tagging
        // below runs either way.
        if (items is MutableList<ListItem>) {
            items.add(0, GroupHeadViewData(media, operationText))
            items.add(1, GroupSearchViewData(1))
        }
        // Items that already carry a group keep it.
        items.mapNotNull { it as? SMHMediaIdentifierViewData }.filter { it.mediaIdentifier.group == null }.forEach {
            it.mediaIdentifier.group = DirectoryContentGroup(id = media.id, name = media.name, spaceId = media.spaceId, orgId = media.orgId)
        }
    }

    override suspend fun toggleFavorite(item: SMHMediaIdentifierViewData, team: DirectoryContentTeam?, user: DirectoryContentUser?, group: DirectoryContentGroup?, enabled: Boolean) {
        reporter {
            putParam("collect_location_space_group", "collectGroup")
        } reportEvent "app_collect"
        // The incoming group argument is replaced by one built from groupMedia, using 0 and empty
        // strings when it is null.
        super.toggleFavorite(item, team, user, DirectoryContentGroup(groupMedia?.id ?: 0L, groupMedia?.name ?: "", groupMedia?.spaceId ?: ""), enabled)
    }
}

/*
 * Holds the member management screen for one shared group, keeping the member list in a state flow
 * that the list base class collects. The group comes from the fragment arguments, and refreshList
 * must run before the members, the default role or the manage flag are read. refreshList loads the
 * group's roles and then its users, and works out whether the current user may manage members. It
 * keeps either external or internal users, maps them to view items and publishes them sorted by
 * role id. Add, remove and permission edits call the cooperation service, then refresh the list
 * and post an event bus notice.
 */
package app.groupuser

import android.app.Application
import android.os.Bundle

import app.activity.handleError
import app.base.ListItem
import app.cooperation2.ExitGroupEvent
import app.cooperation2.GroupExitEvent
import app.log.Logger2
import app.member.MemberViewData
import app.service.EventBus
import app.service.findBlock
import app.viewmodel.ListViewModel

import com.tencent.cloud.smh.SMHIllegalAccessException
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.AuthorityTag
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class SharedManageViewModel2(application: Application) : ListViewModel(application) {
    var groupMedia: GroupMedia? = null
    var isOuterGroup = false

    val membersState = MutableStateFlow<List<ListItem>>(emptyList())

    /**
     * Taken from the server's totalNum, so it can differ from the number of rows shown after
     * filtering.
     */
    var totalMemberCount: Long = 0
    var canManage: Boolean = false
    var groupContent: GroupContent? = null
    var roleList = emptyList<Role>()
    /**
     * Assigned only once refreshList has loaded the roles, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultRole: Role

    var onResult: ((Boolean) -> Unit)? = null

    override fun parseArguments(arguments: Bundle) {
        // The two argument keys must match the ones the caller puts in the bundle; a missing outer
        // flag means an internal group.
        groupMedia = arguments.getParcelable("arg_group_media_key")
        isOuterGroup = arguments.getBoolean("arg_group_outer_key", false)
    }

    /**
     * Returns false when the group info or the user list fails to load, when no group was passed,
     * or when the group has no roles at all.
     */
    override suspend fun refreshList(refresh: Boolean): Boolean {
        // With no group passed, the info request goes out for id 0, and the method then returns
        // false at the next check.
        val groupId = groupMedia?.id ?: 0
        val resp = findBlock<IBFileOpt.ICooperation>().getGroupInfo(groupId)
        if (!resp.isSuccess) {
            return false
        }

        groupContent = resp.data
        val groupMedia = groupMedia ?: return false

        roleList = groupContent?.roleList ?: arrayListOf()
        val defaultRoles = roleList.filter { it.isDefault }
        // Uses the first role flagged default. If none is flagged, it uses the role named 编辑者, and
        // then any first role. For example, roles [A, B] with no default and neither named 编辑者
        // give A.
        defaultRole = if(defaultRoles.isEmpty()) {
            roleList.firstOrNull { it.name == "编辑者" } ?: roleList.firstOrNull() ?: return false
        } else {
            defaultRoles[0]
        }

        Logger2.d("SharedManageFragment", "groupId=${groupMedia.id}")
        val self = findBlock<IBAccount>().ensureUserId().toLong()
        // This first guess uses the role cached in the passed GroupMedia, which can be stale until
        // the server list below corrects it.
        when (groupMedia.groupRole) {
            GroupRole.OWNER -> {
                canManage = true
            }

            GroupRole.GROUPADMIN -> {
                canManage = true
            }

            GroupRole.USER -> {
                canManage = false
            }
        }

        val media = groupMedia

        val resultTmp = findBlock<IBFileOpt.ICooperation>().getGroupUser(media.id, withExternalUser = isOuterGroup)
        if (!resultTmp.isSuccess) {
            handleError(getApplication<Application>(), resultTmp.error())
            return false
        }

        val result = resultTmp.data
        totalMemberCount = result.totalNum

        // 以当前用户在群内的角色为准
        run {
            // Only the current user's own internal entry counts; an external entry with the same
            // id is ignored.
            result.contents.firstOrNull { it.id == self && it.isExternal != true }?.groupRole?.let {
                canManage = it == GroupRole.OWNER || it == GroupRole.GROUPADMIN
            }
        }

        val members = mutableListOf<MemberViewData>()
        for (content in result.contents) {
            // A user is kept only when its external flag matches the group type, and a null flag
            // counts as internal. For an outer group, a user with isExternal null is skipped.
            if ((content.isExternal == true) != isOuterGroup) {
                continue
            }

            val member = MemberViewData(
                content.id,
                content.nickname,
                content.avatar,
                countryCode = content.countryCode,
                phoneNumber = content.phoneNumber,
                teams = null,
                role = content.authRoleId?.let { roleId -> roleList.firstOrNull { it.id == roleId.toInt() } ?: defaultRole },
                tag = AuthorityTag.fromId(0),
                groupRole = content.groupRole,
                orgId = content.orgId,
                isTemp = content.isTemporary == true
            )

            // 仅 owner 或 groupadmin 可以管理成员
            member.needsOwnerCheck = canManage && content.groupRole == GroupRole.USER

            // Members of outer groups are never shown as temporary, whatever the server flag says.
            if (isOuterGroup) {
                member.isTemp = false
            }

            // 如果需要 owner 检查，则启用设置
            member.disabled = !member.needsOwnerCheck

            members.add(member)

            if (members.size > 1) {
                // Sorts ascending by role id, and a null role counts as 0. For role ids 3, null, 1
                // the order becomes null, 1, 3.
                members.sortWith(MemberRoleComparator())
            }
        }

        // Emitting here updates the list, because loadListFlow hands out this same flow.
        membersState.value = members

        return true
    }

    class MemberRoleComparator: Comparator<ListItem> {
        override fun compare(o1: ListItem?, o2: ListItem?): Int {
            // Items that are not MemberViewData, or that have no role, sort as role id 0.
            val a = (o1 as? MemberViewData)?.role?.id ?: 0
            val b = (o2 as? MemberViewData)?.role?.id ?: 0
            return compareValues(a, b)
        }
    }

    /**
     * 添加成员
     */
    suspend fun addMembers(addMemberDomains: List<TeamUser>) {
        val groupMedia = groupMedia ?: return

        setLoading(true)

        // The owner is already in the group, so the owner is left out of the add request.
        val addMembers = addMemberDomains.filter { groupMedia.ownerId != it.userId }

        // Each remaining user is sent as USER, with its organisation role id widened to Long.
        val list = addMembers.map { GroupUser(it.userId, if (groupMedia.ownerId == it.userId) GroupRole.OWNER else GroupRole.USER, it.role?.id?.toLong(), it.orgId) }.toMutableList()
        val resp = findBlock<IBFileOpt.ICooperation>().addGroupUser(groupMedia.id, users = list)
        if (!resp.isSuccess) {
            setLoading(false)
            handleError(getApplication<Application>(), resp.error())
            return
        }

        showToastText("添加成员成功")
        // Reloads the list before posting GroupExitEvent, so listeners receive the notice after
        // the new member list is in place.
        refreshList(false)
        EventBus.post(GroupExitEvent())

        setLoading(false)
    }

    /**
     * 删除成员*/
    suspend fun removeMember(members: List<DeleteGroupUsers.DeleteGroupUser>, modifyMember: MemberViewData) {
        val resp = findBlock<IBFileOpt.ICooperation>().deleteGroupUser(groupMedia?.id ?: 0, members)
        if (!resp.isSuccess) {
            val error = resp.error()
            // On a NoPermission failure, the list reloads so that canManage and the disabled flags
            // match the server. The error is then still reported.
            if (error is SMHIllegalAccessException && error.c == "NoPermission") {
                refreshList(true)
            }
            handleError(getApplication<Application>(), resp.error())
            return
        }

        showToastText("成员移除成功")
        refreshList(false)
        arrayListOf(TeamUser(modifyMember.id, modifyMember.name, modifyMember.avatar, modifyMember.countryCode, modifyMember.phoneNumber, modifyMember.teams, modifyMember.role, modifyMember.orgId))
        EventBus.post(GroupExitEvent())
    }

    /**
     * 退出群组
     */
    suspend fun exitGroup() {
        val groupMedia = groupMedia ?: return
        // Only a success posts ExitGroupEvent; a failure shows a toast and sends no event.
        val result = findBlock<IBFileOpt.ICooperation>().exitGroup(groupMedia.id)
        if (result.isSuccess) {
            EventBus.post(ExitGroupEvent())
        } else {
            showToastText("退出群组失败！")
        }
    }

    suspend fun modifyPermissions(addMembers: List<GroupUser>) {
        val groupMedia = groupMedia
        // Sends the changed users with the group's id and organisation id. A failure is handled
        // the same way as in removeMember.
        val resp = findBlock<IBFileOpt.ICooperation>().modifyGroupUser(groupMedia?.id ?: 0, groupMedia?.orgId, addMembers)
        if (resp.isSuccess) {
            showToastText("权限修改成功")
            refreshList(false)
        } else {

            val error = resp.error()
            if (error is SMHIllegalAccessException && error.c == "NoPermission") {
                refreshList(true)
            }

            handleError(getApplication<Application>(), error)
            return
        }
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return membersState
    }

    /**
     * All members come from one request, so there is never a further page to load.
     */
    override fun canLoadMore(): Boolean {
        return false
    }

    override suspend fun confirmLoad(): Boolean {
        return true
    }

    override suspend fun loadMore(): Boolean {
        return true
    }
}

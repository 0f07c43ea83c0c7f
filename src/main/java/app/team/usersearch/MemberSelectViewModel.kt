/*
 * Holds the teams and members chosen for granting permissions on one media location, exposed as a
 * list driven entirely by membersState. parseArguments must run first to set the locator and the
 * incoming teams and members. confirmLoad then fetches roles, gives every item the default role
 * and publishes them. Refresh and paging do nothing, because the list only changes through edits
 * to membersState. submitMembers turns the current list into authority entries and sends them in
 * one request.
 */
package app.team.usersearch

import android.app.Application
import android.os.Bundle
import app.activity.handleError
import app.base.ListItem
import app.base.SelectableItem
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.AuthorityEntity
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MemberSelectViewModel(application: Application) :
    ListViewModel(application) {

    /**
     * Set in parseArguments; reading it before then throws.
     */
    lateinit var smhMediaLocator: SMHMediaLocator
    /**
     * Read once at construction; if it is null, submitMembers returns false without sending
     * anything.
     */
    val organization = findBlock(IBOrganization::class.java).currentOrganization

    val membersState = MutableStateFlow<List<ListItem>>(emptyList())
    /**
     * Copied into each item's visible flag when confirmLoad publishes the list.
     */
    var inheritPermission = false
    var selectedTarget: ListItem? = null

    var teamItems = listOf<TeamPermissionsViewData>()
    var memberItems = listOf<MemberViewData>()

    var roles = listOf<Role>()

    override fun parseArguments(arguments: Bundle) {
        // The !! makes a missing "media" argument throw, while absent team or member lists just
        // become empty.
        smhMediaLocator = arguments.getParcelable("media")!!
        teamItems = arguments.getParcelableArrayList<TeamPermissionsViewData>("teams").orEmpty()
        memberItems = arguments.getParcelableArrayList<MemberViewData>("members").orEmpty()
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        // The same StateFlow is handed out, so later edits to membersState reach the displayed
        // list directly.
        return membersState
    }

    override suspend fun refreshList(force: Boolean): Boolean {
        return true
    }

    override fun canLoadMore(): Boolean {
        return false
    }

    override suspend fun loadMore(): Boolean {
        return true
    }

    // 赋予默认权限，返回是否找到默认权限
    override suspend fun confirmLoad(): Boolean {
        roles = fetchRoleList()
        // Takes the first default role; if there is none, items keep whatever role they already
        // had.
        val authority = roles.filter { it.isDefault }.firstOrNull()
        if (authority != null) {
            teamItems.forEach{
                it.role = authority
            }
            memberItems.forEach{
                it.role = authority
            }
        }
        val list = arrayListOf<SelectableItem>()
        list.addAll(teamItems)
        list.addAll(memberItems)
        // map changes each item in place and returns it, so the published list holds the same
        // objects as teamItems and memberItems, each reset to unselected.
        membersState.value = list.map {
            it.visible = inheritPermission
            it.selected = false
            it }

        // For example, a failed role fetch yields an empty roles list, so this returns false.
        return authority != null
    }

    suspend fun fetchRoleList(): List<Role> {
        val response = findBlock(IBFileOpt::class.java).getRoleList()
        return if (response.isSuccess()) {
            response.getData()
        } else {
            // On failure the error is reported and an empty list is returned, which leaves
            // confirmLoad without a default role.
            handleError(getApplication<Application>(), response.error())
            emptyList()
        }
    }

    /**
     * 提交添加团队或成员
     * @return 返回添加结果，true 表示成功
     */
    suspend fun submitMembers(): Boolean {
        if (organization == null) return false

        val authorities = mutableListOf<AuthorityEntity>()
        // Items without a role are skipped; teams are keyed by spaceId and members by their id as
        // a string.
        for (item in membersState.value) {
            if (item is TeamPermissionsViewData) {
                val role = item.role
                if (role != null) {
                    val authority = AuthorityEntity.newTeamAuthorityEntity(role, item.spaceId)
                    authorities.add(authority)
                }
            }
            if (item is MemberViewData) {
                val role = item.role
                if (role != null) {
                    val authority = AuthorityEntity.newUserAuthorityEntity(role, item.id.toString())
                    authorities.add(authority)
                }
            }
        }
        // An empty authority list counts as success without a network call, for example after
        // every item was removed.
        if (authorities.isEmpty()) return true

        // The loading flag covers only the request itself.
        setLoading(true)
        val response = findBlock(IBFileOpt.IAuthority::class.java).addDirectoryAuthorities(smhMediaLocator, authorities)
        setLoading(false)
        if (!response.isSuccess()) {
            handleError(getApplication<Application>(), response.error())
            return false
        }
        showToastRes(R.string.succeeded_add_member)
        return true
    }
}

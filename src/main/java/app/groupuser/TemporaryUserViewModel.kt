/*
 * Keeps a paged list of temporary users for the current organization and publishes it through a
 * StateFlow that the base list view model reads. parseArguments must run first because it sets the
 * group media and organization id that every request uses. Refresh resets paging and reloads from
 * the first page, load-more fetches the next page, and a successful delete or role change triggers
 * a refresh.
 */
package app.groupuser

import app.activity.handleError
import android.app.Application
import android.os.Bundle
import app.base.ListItem
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.AuthorityTag
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import app.member.MemberViewData
import app.service.findBlock
import app.viewmodel.ListViewModel

class TemporaryUserViewModel(application: Application) : ListViewModel(application) {

    private var organizationId: Long = 0
    private var pageIndex = 0
    private var pageSize = 1000
    /** Whether more pages remain; the base class's hasMore tells whether the list is set up. */
    private var morePages = true
    private var keyword = ""
    /**
     * Accumulates every page loaded since the last refresh; usersState receives only copies of it.
     */
    private val users = ArrayList<MemberViewData>()
    var media: GroupMedia? = null
    var roles: List<Role> = listOf()
    private val usersState: MutableStateFlow<List<ListItem>> = MutableStateFlow(listOf<ListItem>())

    override fun canLoadMore(): Boolean {
        return morePages
    }

    override fun parseArguments(arguments: Bundle) {
        media = arguments.getParcelable("arg_group_media_key")
        organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
    }

    override suspend fun loadMore(): Boolean {
        loadPage()
        return true
    }

    override suspend fun refreshList(refresh: Boolean): Boolean {
        // The buffer is cleared before the request, so a failed refresh empties users while
        // usersState still holds the previous list.
        pageIndex = 0
        users.clear()
        loadPage()
        return true
    }

    private suspend fun loadPage() {
        val response = findBlock(IBFileOpt.ICooperation::class.java).getTemporaryUsers(organizationId, keyword, pageIndex, pageSize)
        if (response.isSuccess) {
            val totalCount = response.data.totalNum
            val viewData = response.data.contents.map {
                MemberViewData(
                    id = it.id,
                    name = it.nickname,
                    avatar = it.avatar,
                    countryCode = it.countryCode,
                    phoneNumber = it.phoneNumber,
                    teams = null,
                    role = null,
                    tag = AuthorityTag.fromId(0),
                    groupRole = GroupRole.USER,
                    orgId = it.orgId,
                )
            }
            users.addAll(viewData)
            // pageIndex advances only on success, so a failed page is retried at the same index;
            // e.g. with totalNum 2500 and pageSize 1000, morePages stays true after 1000 and 2000
            // users and turns false at 2500.
            pageIndex++
            morePages = users.size < totalCount
            // A fresh copy is assigned because a StateFlow drops a value equal to its current one,
            // and the same mutable list would compare equal.
            usersState.value = users.toList()
        } else {
            // On failure the error is reported and the list, index and morePages stay unchanged.
            handleError(getApplication(), response.error())
        }
    }

    /**
     * 将临时用户移出群组，成功后重新加载
     */
    suspend fun deleteGroupUsers(users: List<DeleteGroupUsers.DeleteGroupUser>, member: MemberViewData) {
        // On success the whole list reloads from page 0; on failure the error is reported and the
        // list stays as it was.
        val resp = findBlock(IBFileOpt.ICooperation::class.java).deleteGroupUser(media?.id ?: 0, users)
        if (resp.isSuccess) refreshList(true) else handleError(getApplication(), resp.error())
    }

    /**
     * 修改临时用户在群组中的角色，成功后重新加载
     */
    suspend fun modifyGroupUsers(users: List<GroupUser>) {
        val resp = findBlock(IBFileOpt.ICooperation::class.java).modifyGroupUser(media?.id ?: 0, media?.orgId, users)
        if (resp.isSuccess) refreshList(true) else handleError(getApplication(), resp.error())
    }

    /**
     * The same StateFlow is returned on every call, so collectors get the current list and each
     * later update.
     */
    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return usersState
    }
}

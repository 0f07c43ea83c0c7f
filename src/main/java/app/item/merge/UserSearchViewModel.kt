/*
 * Pages through the current organization's temporary users that match keyword, and publishes the
 * accumulated results as member rows. parseArguments sets organizationId first. After that,
 * confirmLoad, loadMore and refreshList all go through fetchPage, which requests page pageIndex of
 * size pageSize, appends the results to users, advances pageIndex and pushes a snapshot to
 * memberList. refreshList empties users and resets pageIndex before it fetches, and canLoadMore
 * reports whether fewer users than the server's total have been fetched.
 */
package app.item.merge

import android.app.Application
import android.os.Bundle
import app.activity.handleError
import app.base.ListItem
import app.base.SelectableItem
import app.member.MemberViewData
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow

class UserSearchViewModel(application: Application) : TeamMembersViewModel(application) {

    var organizationId: Long = 0
    var pageIndex = 0
    var pageSize = 1_000
    var keyword = ""
    /** Whether more pages remain; the base class's hasMore tells whether the list is set up. */
    private var morePages = true
    val users = mutableListOf<SelectableItem>()

    override suspend fun confirmLoad(): Boolean {
        setLoading(true)
        fetchPage()
        setLoading(false)
        return true
    }

    override fun parseArguments(arguments: Bundle) {
        super.parseArguments(arguments)
        // This has to run before any fetchPage call, or requests go out with organizationId 0.
        organizationId = findBlock<IBOrganization>().ensureCurrentOrganizationId()
    }

    override suspend fun loadMore(): Boolean {
        fetchPage()
        return true
    }

    override suspend fun refreshList(refresh: Boolean): Boolean {
        // Resetting both lets the first page replace the old list instead of being appended to it.
        pageIndex = 0
        users.clear()
        fetchPage()
        return true
    }

    suspend fun fetchPage() {
        val result =
            findBlock<IBFileOpt.ICooperation>().getTemporaryUsers(organizationId, keyword, pageIndex, pageSize)
        if (result.isSuccess) {
            val total = result.data.totalNum
            val values = result.data.contents
            val batch = values.map { item ->
                // Users that are already members are shown as selected and cannot be toggled
                val disabled = userIds?.contains(item.id) ?: false
                MemberViewData(
                    id = item.id,
                    name = item.nickname,
                    avatar = item.avatar,
                    countryCode = item.countryCode,
                    phoneNumber = item.phoneNumber,
                    teams = item.teams,
                    inactive = item.inactive,
                    isTemp = true,
                ).apply {
                    visible = true
                    this.disabled = disabled
                    selected = disabled
                }
            }
            users += batch
            // The next call asks for the following page, so after one page of 1,000 the index is
            // 1.
            pageIndex += 1
            // With total 2,500 and full pages, users grows to 1,000, 2,000 and then 2,500, so this
            // turns false only after the third fetch.
            morePages = users.size < total
            // toList emits a copy, so later appends to users do not change a list that has already
            // been published.
            memberList.value = users.toList()
        } else {
            // On failure users, pageIndex and morePages stay as they were.
            handleError(getApplication(), result.error())
        }
    }

    override fun canLoadMore(): Boolean {
        return morePages
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return memberList
    }
}

/*
 * Takes the members passed in through the arguments, gives them a default role and publishes them
 * as a grouped list. parseArguments fills members from the "members" bundle entry. confirmLoad
 * then fetches the group-space roles, gives every member the role named "编辑者" when one exists,
 * sets visible false and selected true on each, and emits the items through itemsFlow. assignRole
 * changes roles later and emits again. There is no paging: loadMore and refreshList report success
 * without doing anything.
 */
package app.item.merge

import android.app.Application
import android.os.Bundle
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import app.activity.handleError
import app.base.ListItem
import app.member.MemberTitleViewData
import app.member.MemberViewData
import app.service.findBlock
import app.viewmodel.ListViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MemberManageViewModel(application: Application) : ListViewModel(application) {
    var members = ArrayList<MemberViewData>()

    val itemsFlow = MutableStateFlow(emptyList<ListItem>())
    var roles = emptyList<Role>()

    /**
     * Relies on parseArguments having run first; with no members it emits an empty list and still
     * returns true.
     */
    override suspend fun confirmLoad(): Boolean {
        roles = fetchRoles()
        // If the role fetch failed, roles is empty and role is null, so members keep their current
        // roles but are still marked visible false and selected true.
        val role = roles.firstOrNull { r -> r.name == "编辑者" }
        for (b in members) {
            if (role != null) {
                b.role = role
            }
            b.visible = false
            b.selected = true
        }
        this.itemsFlow.value = buildListItems()
        return true
    }

    override fun parseArguments(arguments: Bundle) {
        val parcelableArrayList = arguments.getParcelableArrayList<MemberViewData>("members")
        this.members = parcelableArrayList ?: ArrayList()
    }
    
    /**
     * Groups regular members before temporary ones, and each group keeps its order in members. For
     * example, A and B (not temp) and C (temp) give: title with count 2, A, B, title with count 1,
     * C. A group with no members gets no title.
     */
    fun buildListItems(): List<ListItem> {
        val list = java.util.ArrayList<ListItem>()

        val activeMembers = members.filter { !it.isTemp }
        val tempmembers = members.filter { it.isTemp }
        if (activeMembers.isNotEmpty()) {
            list.add(MemberTitleViewData(
                ResourcesUtils.getString(
                    R.string.config_enterprise
                ) + "用户", activeMembers.size))
            list.addAll(activeMembers)
        }
        if (tempmembers.isNotEmpty()) {
            list.add(MemberTitleViewData("临时成员", tempmembers.size))
            list.addAll(tempmembers)
        }
        return list
    }
    
    suspend fun fetchRoles(): List<Role> {
        // On failure the error goes to handleError and an empty list is returned, so callers never
        // get a failed result.
        val data = findBlock(IBFileOpt::class.java).getRoleList(UsedSence.GROUP_SPACE)
        return if (data.isSuccess) {
            data.data
        } else {
            handleError(getApplication(), data.error())
            emptyList()
        }
    }

    fun assignRole(modifyList: List<ListItem>, role: Role) {
        for (b: ListItem in modifyList) {
            // Items are matched by getIdText, and only the first member with that id changes.
            // Items with no matching member are skipped.
            val member: MemberViewData = members.firstOrNull { it.getIdText() == b.getIdText() } ?: continue
            member.role = role
        }
        this.itemsFlow.value = buildListItems()
        dispatchItemSelected(null)
    }

    /**
     * Returns the live state flow itself, so later emissions from confirmLoad and assignRole reach
     * the list.
     */
    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return itemsFlow
    }

    override fun canLoadMore(): Boolean = false

    override suspend fun loadMore(): Boolean {
        return true
    }

    override suspend fun refreshList(needReset: Boolean): Boolean {
        return true
    }

}

/*
 * Fetches all organizations from the IBOrganization block, keeps the enterprise ones and turns
 * them into CompanyBean rows for a list screen. The rows are sorted with AdapterBinder around the
 * current organization's id. confirmLoad does all the work and publishes the rows through
 * itemsFlow. refreshList, loadMore and canLoadMore just return true. On a failed fetch the error
 * is logged and the previous rows are published again.
 */
package app.company2

import android.app.Application

import app.base.ListItem
import app.log.Logger2
import app.service.findBlock
import app.viewmodel.ListViewModel

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

import kotlinx.coroutines.flow.MutableStateFlow

internal class OrganizationListViewModel(application: Application) : ListViewModel(application) {
    /**
     * Backing rows, rebuilt only after a successful fetch.
     */
    private val items = mutableListOf<CompanyBean>()
    /**
     * loadListFlow hands out this same instance, so observers receive every confirmLoad result.
     */
    private val itemsFlow = MutableStateFlow<List<ListItem>>(mutableListOf())

    /**
     * Enterprise organizations in fetch order, before sorting.
     */
    val enterpriseOrgs = mutableListOf<Organization>()
    /**
     * Same organizations after sorting, index-aligned with items because each row is mapped from
     * sortList2 in order.
     */
    val organizations = mutableListOf<Organization>()

    override suspend fun refreshList(refreshFromServer: Boolean): Boolean {
        return true
    }

    override fun canLoadMore(): Boolean {
        return true
    }

    suspend fun cancelDeregister(organizationId: Long) : Boolean {
        setLoading(true)
        // The block's Boolean is returned as is, with the loading flag on only while the call
        // runs.
        val result = findBlock(IBOrganization::class.java).deregisterCancel(organizationId)
        setLoading(false)
        return result
    }

    override suspend fun loadMore(): Boolean {
        return true
    }

    override suspend fun loadListFlow(): MutableStateFlow<List<ListItem>> {
        return this.itemsFlow
    }

    override suspend fun confirmLoad(): Boolean {
        val result =
            findBlock(IBOrganization::class.java).listAllOrganizations(true)
        if (result.isSuccess()) {
            val list: List<Organization> = result.getData()
                .filter { org -> org.isEnterprise() }

            // Copies the filtered list so enterpriseOrgs and the sort use their own list.
            val copyList =  ArrayList(list)

            enterpriseOrgs.clear()
            enterpriseOrgs.addAll(copyList)

            // Null when there is no current organization; then no row is marked current.
            val currentOrgId = findBlock(IBOrganization::class.java).currentOrganization?.id
            val sortList2 = copyList.sortedWith(AdapterBinder(currentOrgId))
            // The role label is picked from orgUser.role: superAdmin, admin, or user, with user
            // split three ways into team, temporary and other members. Any other value, or no
            // orgUser, gives an empty label.
            val newData = sortList2.map { organization ->
                val role = when (organization.orgUser?.role) {
                    "superAdmin" -> {
                        "超级管理员"
                    }

                    "admin" -> {
                        "系统管理员"
                    }

                    "user" -> if (organization.isTeam()) {
                        "团队成员"
                    } else if (organization.isTemporary) {
                        "临时成员"
                    } else {
                        "企业成员"
                    }

                    else -> {
                        ""
                    }
                }
                // Example: with no orgUser this yields " ()" unless the organization is personal.
                var roleText =
                    (organization.orgUser?.nickname ?: "") + " (" + role + ")"
                // Personal organizations replace the whole text with one fixed label.
                if (organization.isPersonal()) {
                    roleText = "个人用户"
                }

                // Personal rows show the user's avatar and nickname, others the logo and
                // organization name; the edition flag falls back to "personal".
                CompanyBean(
                    organization.id,
                    if (organization.isPersonal()) {
                        organization.orgUser?.avatar ?: ""
                    } else {
                        organization.extensionData?.logo ?: ""
                    },
                    if (organization.isPersonal()) {
                        organization.orgUser?.nickname ?: ""
                    } else {
                        organization.name
                    },
                    roleText,
                    organization.extensionData?.editionConfig?.editionFlag
                        ?: "personal",
                    currentOrgId != null && currentOrgId == organization.id,
                    organization.orgUser?.deregister,
                    organization.orgUser?.enabled,
                    organization.expired,
                    organization.extensionData?.channelFlag,
                    organization.extensionData?.isUpdated,
                    organization.ipLimitEnabled,
                    organization.isTemporary
                )
            }
            // clear and addAll keep the same list objects, so holders of these public lists see
            // the new contents.
            organizations.clear()
            organizations.addAll(sortList2)
            items.clear()
            items.addAll(newData)
        } else {
            result.error()?.let { Logger2.logException(it) }
        }
        // toList hands the StateFlow a snapshot; an equal list does not re-emit.
        itemsFlow.value = items.toList()
        // true is returned even when the fetch failed.
        return true
    }
}

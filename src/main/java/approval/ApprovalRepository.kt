/*
 * Handles directory-permission approval requests for the current organization and keeps paged
 * approval lists and role lists in memory. Each request first looks up the current organization
 * through the organization block, then goes out through a newly created user collection.
 * getApprovalList keeps one paging state per list type in requestBeans, and hasMore reads that
 * state. getRoleList fills roleCache, which getAllPermissions and getPermissionName read after
 * calling it.
 */
package approval

import app.collection.CollectionManager
import app.service.findBlock
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListItem
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListOrderBy
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListStatus
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListType
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.dcloud.common.protocol.iblock.fileopt.ApprovalListType
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.RequestBean
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class ApprovalRepository : IBApproval {

    /**
     * Paging state per list type. Each entry collects every page loaded since the last refresh.
     */
    val requestBeans = mutableMapOf<ApprovalListType, RequestBean<DirectoryAuthorityListItem>>()
    /**
     * Roles per usage scene, with null as its own key. An entry can be an empty list after a
     * failed fetch.
     */
    val roleCache = mutableMapOf<UsedSence?, ArrayList<Role>>()

    override suspend fun agreeApproval(applyNo: String) {
        // With no current organization the id falls back to 0, and the request is still sent.
        val id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        CollectionManager.instance.createUserCollection().agreeDirectoryAuthority(id, applyNo)
    }

    override suspend fun cancelApproval(applyNo: String) {
        var id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        CollectionManager.instance.createUserCollection().cancelDirectoryAuthority(id, applyNo)
    }

    override suspend fun checkFileApprovalInfo(path: String, fileId: List<String>): MutableList<CheckDirectoryApplyItem> {
        var id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        return CollectionManager.instance.createUserCollection().checkDirectoryApply(id, path, fileId)
    }

    override suspend fun createApply(path: String, resourcePath: List<String>, reason: String, roleId: Int): String {
        var id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        // The applyNo returned here is the number that agreeApproval, cancelApproval,
        // rejectApproval and getApprovalDetail take.
        return CollectionManager.instance.createUserCollection().applyDirectoryAuthority(
                id,
                path,
                resourcePath,
                "",
                reason,
                roleId
        ).applyNo
    }


    override suspend fun getAllPermissions(sence: UsedSence?): List<Role> {
        // getRoleList stores a list for this scene before anything can fail, so the !! holds.
        // After a failed fetch that list is empty.
        getRoleList(sence)
        return roleCache[sence]!!
    }

    override suspend fun getApprovalDetail(applyNo: String): DirectoryAuthorityDetail {
        var id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        return CollectionManager.instance.createUserCollection().detailDirectoryAuthority(id, applyNo)
    }

    override suspend fun getApprovalList(type: ApprovalListType, refresh: Boolean, sort: OrderDirection): MutableList<DirectoryAuthorityListItem> {
        val id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        // END_LIST falls to the else branches and lists MY_AUDIT items with HISTORY status,
        // ordered by operation time. MY_LIST lists MY_APPLY items with no status filter, ordered
        // by creation time.
        val type2 = when (type) {
            ApprovalListType.PENDING_LIST -> DirectoryAuthorityListType.MY_AUDIT
            ApprovalListType.MY_LIST -> DirectoryAuthorityListType.MY_APPLY
            else -> DirectoryAuthorityListType.MY_AUDIT
        }
        val status = when (type) {
            ApprovalListType.PENDING_LIST -> DirectoryAuthorityListStatus.AUDITING
            ApprovalListType.END_LIST -> DirectoryAuthorityListStatus.HISTORY
            else -> null
        }
        val orderBy = when (type) {
            ApprovalListType.PENDING_LIST -> DirectoryAuthorityListOrderBy.CREATION_TIME
            ApprovalListType.END_LIST -> DirectoryAuthorityListOrderBy.OPERATION_TIME
            else -> DirectoryAuthorityListOrderBy.CREATION_TIME
        }
        // A missing entry and a refresh both install a new state at page 1 with 20 per page, which
        // drops the items loaded before. Otherwise the stored state continues from its next page.
        val requestBean = requestBeans[type]?.let {
            if (!refresh) it
            else { // a refresh starts again from the first page
                RequestBean<DirectoryAuthorityListItem>().apply {
                    page = 1
                    pageSize = 20
                    requestBeans[type] = this
                }
            }
        } ?: run {
            RequestBean<DirectoryAuthorityListItem>().apply {
                page = 1
                pageSize = 20
                requestBeans[type] = this
            }
        }
        // While a load for this type is running, the items loaded so far are returned without a
        // second request.
        if (requestBean.isLoading) {
            return requestBean.data
        }
        requestBean.isLoading = true
        val listDirectoryAuthority = try {
            CollectionManager.instance.createUserCollection().listDirectoryAuthority(
                    id,
                    type2,
                    requestBean.page,
                    requestBean.pageSize,
                    status,
                    orderBy,
                    sort
            )
        } finally {
            // Cleared in finally so that a failed request cannot leave this type stuck. The
            // exception still propagates and page is not advanced, so the next call asks for the
            // same page again.
            requestBean.isLoading = false
        }
        requestBean.isLoading = false
        // Example: with totalNum 45 and 20 per page, the first call leaves page at 2 and 20 items
        // held, so hasMore is true. After the third call 45 items are held and hasMore turns
        // false.
        requestBean.page++
        requestBean.totalNumber = listDirectoryAuthority.totalNum
        requestBean.data.addAll(listDirectoryAuthority.contents)
        return requestBean.data
    }

    override suspend fun getPermissionName(id: Int): String {
        getRoleList(null)
        val roles = roleCache[null]!!
        val folderPermissionName = roles.find { it.id == id }?.name ?: "-"
        // Names longer than six characters are cut to six and followed by two dots, so "Download
        // only" becomes "Downlo..". An id with no matching role gives "-".
        return if (folderPermissionName.length > 6) folderPermissionName.substring(0, 6) + ".." else folderPermissionName
    }


    override fun hasMore(listType: ApprovalListType): Boolean {
        // This is false for a type that was never loaded. It sends no request.
        return requestBeans[listType]?.let { it.totalNumber > it.data.size } ?: false
    }

    override suspend fun pendingApprovalCount(): Long {
        var id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        // Counts with the same type and status that getApprovalList uses for PENDING_LIST.
        return CollectionManager.instance.createUserCollection().listDirectoryAuthorityTotalNum(
                id,
                DirectoryAuthorityListType.MY_AUDIT,
                DirectoryAuthorityListStatus.AUDITING
        )
    }

    override suspend fun rejectApproval(applyNo: String) {
        var id = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0
        CollectionManager.instance.createUserCollection().disagreeDirectoryAuthority(id, applyNo)
    }

    suspend fun getRoleList(sence: UsedSence?) {
        // A non-empty cached list is kept. An empty one, left by an earlier failure, is fetched
        // again.
        if (roleCache[sence]?.isNotEmpty() == true) return
        val roles = ArrayList<Role>()
        val result = try {
            // The empty list enters the cache before the request, so readers using !! find an
            // entry even when the request throws.
            roleCache[sence] = roles
            findBlock(IBFileOpt::class.java).getRoleList(sence)
        } catch (e: Exception) {
            return
        }
        try {
            // Roles go into the list already in the cache, so the cache fills in place.
            result.getData().let(roles::addAll)
        } catch (e: Exception) {
            // the cached role list stays empty on failure
        }
    }
}

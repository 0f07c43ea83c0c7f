/*
 * Turns cooperation-group requests into calls on a user collection from CollectionManager, first
 * resolving the organization id, and wraps each outcome in an SMHResult. Most methods convert only
 * a BusinessException into Failure, so other exceptions reach the caller; getTemporaryUsers
 * catches every Exception. getCooperationGroup is the busiest path: it lists groups, converts them
 * to GroupMedia, records SpaceExt entries in SpaceManager for groups owned by another
 * organization, and then fills in directory details from one batch getDirectoryExtra call.
 * inviteToGroup calls getInviteCode first and edits an existing invite instead of creating a new
 * one.
 */
package cooperation

import app.activity.handleError
import app.collection.CollectionManager
import app.log.Logger2
import app.service.findBlock
import app.share2.SpaceManager
import app.share3.SpaceType
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.EditInviteRequestToGroup
import com.tencent.cloud.smh.user.model.GetGroupUsersOrderType
import com.tencent.cloud.smh.user.model.GetGroupUsersResult
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.cloud.smh.user.model.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.exception.BusinessException

/**
 * Holds no fields, so every call is independent and obtains a user collection through
 * CollectionManager.instance when it needs one.
 */
class CooperationImpl: IBFileOpt.ICooperation {

    override suspend fun createCooperationGroup(name: String, users: List<GroupUser>?): SMHResult<Long> {
        // The organization lookup sits outside the try, so any exception it throws is not turned
        // into a Failure and propagates to the caller; a null users list is sent as an empty list.
        val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
        try {
            val collection = CollectionManager.instance.createUserCollection()
            val result = collection.createGroup(organizationId = organizationId, group_name = name, users = users ?: emptyList())
            return SMHResult.Success(result)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Never throws for lookup, listing or conversion errors; each of those is printed, passed to
     * handleError and answered with an empty page that echoes the requested pageNum and pageSize
     * with totalNum 0.
     */
    override suspend fun getCooperationGroup(pageNum: Int, pageSize: Int): GroupMediaContent {
        val orgId = try {
            findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
        }catch(e: Exception){
            e.printStackTrace()
            context.handleError(e)
            return GroupMediaContent(pageNum, pageSize, 0, ArrayList())
        }
        val lisUserGroup = try {
            val collection = CollectionManager.instance.createUserCollection()
            // Asks the server to include cross-organization groups, with its cross-org check,
            // extended info and type check all switched on.
            collection.listUserGroup(organizationId = orgId, page_num = pageNum,
                page_size = pageSize, with_cross_org = true,
                cross_org_require_check = true, with_extend_info = true, typeCheck = true)
        }catch (e: Exception){
            e.printStackTrace()
            context.handleError(e)
            return GroupMediaContent(pageNum, pageSize, 0, ArrayList())
        }
        val groupMedias = ArrayList<GroupMedia>()
        // Collects the directory requests for all groups so their extra info can be fetched in one
        // batch call after the loop.
        val directoryExtraInfoRequestItems = ArrayList<DirectoryExtraInfoRequestItem>()
        try {
            Logger2.debugTagged("CooperationImpl", "lisUserGroup:$lisUserGroup")
            val contents = lisUserGroup.contents
            Logger2.debugTagged("CooperationImpl", "lisUserGroup contents:$contents")
            contents.forEach {
                // extra info is only requested for the first two directories of each group
                it.directoryList?.forEachIndexed { index, dir ->
                    if (index < 2) {
                        // For example, a group with directories a, b and c adds requests only for
                        // a and b; c finds no map entry later, so it gets null audit and favorite
                        // fields, false flags and no role ids.
                        directoryExtraInfoRequestItems.add(DirectoryExtraInfoRequestItem(it.spaceId, dir.name, it.orgId))
                    }
                }
                // The converted GroupMedia objects are the ones enriched after the loop, so their
                // directoryList entries are changed in place and returned.
                groupMedias.add(GroupMedia.convertData(it))
                // Only external or cross-org groups owned by another organization are recorded.
                // The SpaceExt is filed under the current orgId, with the owning organization as
                // spaceOrgId.
                if (it.isExternal || it.hasCrossOrgUser) {
                    if (it.orgId != orgId) {
                        SpaceManager.addSpaceExt(
                            SpaceExt(
                                org = orgId,
                                spaceId = it.spaceId,
                                spaceType = SpaceType.COOPERATION.ordinal,
                                spaceOrgId = it.orgId
                            )
                        )
                    }
                }
            }
        }catch (e: Exception) {
            // A failure partway through drops every group converted so far, but any SpaceExt
            // entries already passed to SpaceManager are kept.
            e.printStackTrace()
            context.handleError(e)
            return GroupMediaContent(pageNum, pageSize, 0, ArrayList())
        }
        try {
            // A separate block does the batch lookup; if it reports failure or throws, the
            // directories keep their converted values and the page is still returned.
            val directoryExtraInfoResult = findBlock(IBFileOpt::class.java).getDirectoryExtra(
                directoryExtraInfoRequestItems
            )
            if (directoryExtraInfoResult.isSuccess) {
                val directoryExtraInfoResults = directoryExtraInfoResult.getData()
                // Keys have the form spaceId/path. For space "s1" and directory "docs" the key is
                // "s1/docs", and the request sent dir.name as the path, so a match needs the
                // server to return that name as the path. If two results share a key, associateBy
                // keeps the last one.
                val map = directoryExtraInfoResults.associateBy {
                    "${it.spaceId}/${it.path}"
                }
                groupMedias.forEach {
                    it.directoryList?.forEach { directory ->
                        val extra = map["${it.spaceId}/${directory.name}"]
                        // The fields are set whether or not a match exists, so a directory without
                        // extra info has any converted values for these fields overwritten with
                        // null, false or an empty list.
                        directory.virusAuditStatus = extra?.virusAuditStatus
                        directory.sensitiveWordAuditStatus = extra?.sensitiveWordAuditStatus
                        directory.favoriteId = extra?.favoriteId
                        directory.canApply = extra?.canApply ?: false
                        directory.hasApplied = extra?.hasApplied ?: false
                        directory.currentRoleIds = extra?.currentRoleIds ?: emptyList()
                    }
                }
            }


        }catch (e: Exception){
            e.printStackTrace()
        }



        // Paging fields come from the server response, not from the requested pageNum and
        // pageSize.
        return GroupMediaContent(
            page = lisUserGroup.page,
            pageSize = lisUserGroup.pageSize,
            totalNum = lisUserGroup.totalNum,
            contents = groupMedias
        )
    }

    /**
     * Not part of the interface; inviteToGroup treats its Success as "the group already has an
     * invite code" and its Failure as "create one".
     */
    suspend fun getInviteCode(groupId: Long): SMHResult<String> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            val inviteCode = collection.getInviteCodeToGroup(organizationId, groupId)
            return SMHResult.Success(inviteCode.code)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * The source space's collection is looked up with a null second argument; if that lookup
     * fails, its error is returned as the Failure. The copy response is only logged, and file_ids
     * is forwarded as one string.
     */
    override suspend fun asyncCopyCrossSpace(
        dst_space_id: String,
        dst_path: String,
        src_space_id: String,
        file_ids: String
    ): SMHResult<Unit> {
        try {
            // Only a BusinessException from the lookup or from the copy becomes a Failure here.
            val collection = CollectionManager.instance.getCollection(src_space_id, null)
            if (collection.isSuccess){
                val collection_ = collection.getData()
                val resp = collection_.asyncCopyCrossSpace(dstSpaceId = dst_space_id, dstPath = dst_path, fileIds = file_ids)
                Logger2.debugTagged("CooperationImpl", resp.toString())
                return SMHResult.Success(Unit)
            }else {
                Logger2.debugTagged("CooperationImpl", collection.error().toString())
                return SMHResult.Failure(collection.error()!!)
            }
        }catch (e: BusinessException){
            Logger2.debugTagged("CooperationImpl", e.toString())
            return SMHResult.Failure(e)
        }
    }

    /**
     * If getInviteCode succeeds, that code is edited to carry the user, nickname, admin flag and
     * true, and the same code is returned. If it fails for any BusinessException, a new invite is
     * created, and nickname is not sent on that path.
     */
    override suspend fun inviteToGroup(
        groupId: Long,
        userId: Long,
        isAdmin: Boolean,
        nickname: String
    ): SMHResult<String> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            // This resolves the organization a second time inside getInviteCode, so one invite
            // costs two organization lookups.
            val oldInviteCode = getInviteCode(groupId)
            if (oldInviteCode.isSuccess) {
                val collection = CollectionManager.instance.createUserCollection()
                collection.editInviteToGroup(
                    organizationId,
                    oldInviteCode.getData(),
                    EditInviteRequestToGroup(userId, nickname, isAdmin, true)
                )
                return SMHResult.Success(oldInviteCode.getData())
            } else {
                val collection = CollectionManager.instance.createUserCollection()
                val inviteCode =
                    collection.inviteToGroup(organizationId, groupId, userId, isAdmin)
                return SMHResult.Success(inviteCode.code)
            }
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Fetches one group in the current organization and logs the result before returning it.
     */
    override suspend fun getGroupInfo(groupId: Long): SMHResult<GroupContent> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            val groupInfo = collection.getGroup(organizationId, groupId)
            Logger2.debugTagged("CooperationImpl", groupInfo.toString())
            return SMHResult.Success(groupInfo)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Asks for page 1 with a page size of 10000 in a single request and makes no further page
     * requests. typeCheck may be null and is forwarded as is.
     */
    override suspend fun getGroupUser(
        groupId: Long,
        orderType: GetGroupUsersOrderType,
        orderDirection: OrderDirection,
        typeCheck: Boolean?
    ): SMHResult<GetGroupUsersResult> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            val groupUsersResult = collection.getGroupUsers(
                organizationId,
                groupId,
                page_num = 1,
                page_size = 10000,
                order_type = orderType,
                order_direction = orderDirection,
                typeCheck = typeCheck
                )
            return SMHResult.Success(groupUsersResult)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Paging is by marker: the given marker and pageSize are forwarded, typeAll and lastEditTime
     * are sent as null, and orderBy and orderDirection are passed by position.
     */
    override suspend fun getGroupUserWithMarker(
        groupId: Long,
        marker: String?,
        pageSize: Int,
        orderBy: GetGroupUsersOrderType,
        orderDirection: OrderDirection
    ): SMHResult<GetGroupUsersResult> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            val groupUsersResult = collection.getGroupUsersWithMarker(organizationId,
                groupId, typeAll = null, marker = marker , size = pageSize, lastEditTime = null, orderBy, orderDirection)
            Logger2.debugTagged("CooperationImpl", groupUsersResult.toString())
            return SMHResult.Success(groupUsersResult)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Unlike the other calls, no organization id is resolved. Results are always ordered by
     * nickname, descending, and any exception, not only BusinessException, is logged and returned
     * as a Failure.
     */
    override suspend fun getTemporaryUsers(
        groupId: Long,
        keyword: String?,
        pageNum: Int?,
        pageSize: Int?
    ): SMHResult<SearchUserContent> {
        try {
            val collection = CollectionManager.instance.createUserCollection()
            val res = collection.searchTemporaryUsers(
                groupId,
                keyword,
                pageNum,
                pageSize,
                GetUsersOrderType.NICKNAME,
                OrderDirection.DESC,
            )
            return SMHResult.Success(res)
        }catch (e: Exception){
            Logger2.debugTagged("CooperationImpl", e.toString())
            return SMHResult.Failure(e)
        }
    }

    /**
     * A non-null orgId takes priority over the current organization, so a caller can change users
     * in a group owned by another organization; addGroupUser, updateGroup and deleteGroup resolve
     * their organization the same way.
     */
    override suspend fun modifyGroupUser(groupId: Long, orgId: Long?, users: List<GroupUser>): SMHResult<Unit> {
        try {
            val organizationId = orgId?: findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            collection.modifyGroupUsers(organizationId, groupId, users)
            return SMHResult.Success(Unit)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Always uses the current organization, because this method takes no orgId parameter.
     */
    override suspend fun deleteGroupUser(groupId: Long, users: List<DeleteGroupUsers.DeleteGroupUser>): SMHResult<Unit> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            collection.deleteGroupUsers(organizationId, groupId, users)
            return SMHResult.Success(Unit)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Leaves the group for the current user in the current organization; only a BusinessException
     * becomes a Failure.
     */
    override suspend fun exitGroup(groupId: Long): SMHResult<Unit> {
        try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            collection.exitGroup(organizationId, groupId)
            return SMHResult.Success(Unit)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Uses the orgId fallback described for modifyGroupUser and returns Success(Unit) once
     * addGroupUsers returns without a BusinessException.
     */
    override suspend fun addGroupUser(groupId: Long, orgId: Long?, users: List<GroupUser>): SMHResult<Unit> {
        try {
            val organizationId = orgId?: findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            collection.addGroupUsers(organizationId, groupId, users)
            return SMHResult.Success(Unit)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Renames the group to groupName, using orgId when it is given and the current organization
     * otherwise.
     */
    override suspend fun updateGroup(groupId: Long, orgId: Long?, groupName: String): SMHResult<Unit> {
        try {
            val organizationId = orgId?: findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            collection.updateGroup(organizationId, groupId, groupName)
            return SMHResult.Success(Unit)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }

    /**
     * Deletes the group, using orgId when it is given and the current organization otherwise;
     * Success(Unit) reports only that deleteGroup returned without a BusinessException.
     */
    override suspend fun deleteGroup(groupId: Long, orgId: Long?): SMHResult<Unit> {
        try {
            val organizationId = orgId?: findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.instance.createUserCollection()
            collection.deleteGroup(organizationId, groupId)
            return SMHResult.Success(Unit)
        }catch (e: BusinessException){
            return SMHResult.Failure(e)
        }
    }
    
}

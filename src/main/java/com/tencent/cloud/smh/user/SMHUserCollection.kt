/*
 * Wraps the user-level service calls behind suspend methods, most of which run through
 * withValidUserToken. That method fetches a user token from userTokenProvider, records its userId
 * in mUserId, runs the request and, on an invalid-token answer, refreshes the token and repeats
 * the request once. Most methods map their own arguments onto a lower-level call, turning nulls
 * into empty strings or lists, Booleans into 1 or 0, or fixing a sort order. Results come back
 * through .data or checkSuccess(), so HTTP errors surface as SMHException. Companion methods serve
 * the steps before login and send no user token.
 */
package com.tencent.cloud.smh.user

import android.content.Context
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.api.model.AuthorizedContent
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.FileId
import com.tencent.cloud.smh.api.model.HistoryMediaContent
import com.tencent.cloud.smh.api.model.MediaContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.api.model.SearchCreator
import com.tencent.cloud.smh.api.model.SearchTag
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ApplyDirectoryAuthorityRequest
import com.tencent.cloud.smh.user.model.ApplyDirectoryAuthorityResult
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyRequest
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.IDirectoryAuthority
import com.tencent.cloud.smh.user.model.SpaceDirectoryAuthority
import com.tencent.cloud.smh.user.model.UserDirectoryAuthority
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.cloud.smh.user.model.DirectoryAuthorityList
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListOrderBy
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListStatus
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListType
import com.tencent.cloud.smh.user.model.DirectoryContents
import com.tencent.cloud.smh.user.model.DirectoryDetailContents
import com.tencent.cloud.smh.user.model.DirectoryDetailRequest
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.DirectorySearchContents
import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.EditInviteRequestToGroup
import com.tencent.cloud.smh.user.model.FavoriteContents
import com.tencent.cloud.smh.user.model.FavoriteRequestItem
import com.tencent.cloud.smh.user.model.FavoriteResult
import com.tencent.cloud.smh.user.model.GetDynamicResult
import com.tencent.cloud.smh.user.model.GetGroupUsersOrderType
import com.tencent.cloud.smh.user.model.GetGroupUsersResult
import com.tencent.cloud.smh.user.model.GetMessagesResult
import com.tencent.cloud.smh.user.model.GetShareDirectoriesResult
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.cloud.smh.user.model.GroupUsers
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.InitUploadAvatar
import com.tencent.cloud.smh.user.model.InviteCode
import com.tencent.cloud.smh.user.model.ListUserGroup
import com.tencent.cloud.smh.user.model.LoginIdentity
import com.tencent.cloud.smh.user.model.MediaDetail
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cloud.smh.user.model.OrganizationContents
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.OrganizationUsage
import com.tencent.cloud.smh.user.model.PaaSLoginIdentity
import com.tencent.cloud.smh.user.model.RecycledDeleteItemsRequest
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.RequestNameLoginOrganization
import com.tencent.cloud.smh.user.model.RegisterOfficialFreeRequest
import com.tencent.cloud.smh.user.model.RequestRecycledItem
import com.tencent.cloud.smh.user.model.SearchByType
import com.tencent.cloud.smh.user.model.SearchSimpleUserContent
import com.tencent.cloud.smh.user.model.SearchUserContent
import com.tencent.cloud.smh.user.model.SendSmsCode
import com.tencent.cloud.smh.user.model.SendSmsCodeType
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.ShareMediaResult
import com.tencent.cloud.smh.user.model.ShareStoreList
import com.tencent.cloud.smh.user.model.ShareUrlDetail
import com.tencent.cloud.smh.user.model.SharedDirectoryDetail
import com.tencent.cloud.smh.user.model.SpaceIdentity
import com.tencent.cloud.smh.user.model.SsoProtocolList
import com.tencent.cloud.smh.user.model.SsoUrlBean
import com.tencent.cloud.smh.user.model.TeamContents
import com.tencent.cloud.smh.user.model.TeamSearchContent
import com.tencent.cloud.smh.user.model.UpdateAvatarResponse
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.cloud.smh.user.model.UserProfile
import com.tencent.cloud.smh.user.model.UserProfileUpdate
import com.tencent.cloud.smh.user.model.httpsPrefix
import com.tencent.cloud.smh.user.model.confirmUploadAvatar as confirmUploadAvatarCall
import com.tencent.cloud.smh.user.model.createGroup as createGroupCall
import com.tencent.cloud.smh.user.model.deleteDirectorySearch as deleteDirectorySearchCall
import com.tencent.cloud.smh.user.model.deleteGroup as deleteGroupCall
import com.tencent.cloud.smh.user.model.deleteGroupUsers as deleteGroupUsersCall
import com.tencent.cloud.smh.user.model.deleteMessage as deleteMessageCall
import com.tencent.cloud.smh.user.model.deleteRecycledItems as deleteRecycledItemsCall
import com.tencent.cloud.smh.user.editInviteToGroup as editInviteToGroupExt
import com.tencent.cloud.smh.user.exitGroup as exitGroupExt
import com.tencent.cloud.smh.user.getShareLinkSelectedItems as getShareLinkSelectedItemsExt
import com.tencent.cloud.smh.user.getShareUrlDetail as getShareUrlDetailExt
import com.tencent.cloud.smh.user.getSharedDirectoryDetail as getSharedDirectoryDetailExt
import com.tencent.cloud.smh.user.getSpaceIdentity as getSpaceIdentityExt
import com.tencent.cloud.smh.user.getUserProfile as getUserProfileExt
import com.tencent.cloud.smh.user.getWebSocketConnection as getWebSocketConnectionExt
import com.tencent.cloud.smh.user.initDirectorySearch as initDirectorySearchExt
import com.tencent.cloud.smh.user.initSearchTeam as initSearchTeamExt
import com.tencent.cloud.smh.user.initUploadAvatar as initUploadAvatarExt
import com.tencent.cloud.smh.user.inviteToGroup as inviteToGroupExt
import com.tencent.cloud.smh.user.disabledShare as disabledShareExt
import com.tencent.cloud.smh.user.disagreeDirectoryAuthority as disagreeDirectoryAuthorityExt
import com.tencent.cloud.smh.user.favoriteFile as favoriteFileExt
import app.api.ApiException2
import okhttp3.WebSocketListener

/**
 * 用户（组织）层面的接口集合：每次调用都带上 userTokenProvider 给出的 user_token
 */
class SMHUserCollection(
    val application: Context,
    val userTokenProvider: UserTokenProvider
) {

    /** 当前 user token 所属的用户 */
    var mUserId: String = ""
        /**
         * Updated on every withValidUserToken call from the provided token, and empty until the
         * first such call.
         */
        private set

    /**
     * 用当前的 user token 执行 action；服务端判定凭证无效（401、InvalidUserToken 或 UserDisabled）时，
     * 交给 userTokenProvider.refreshUserToken 处理（原因里带上 requestName），并用它换回的新凭证重试一次
     */
    suspend fun <T> withValidUserToken(requestName: String = "", action: suspend (String) -> T): T {
        // A token is fetched from userTokenProvider on every call and never cached here, so a
        // token refreshed during an earlier call is used next time only if the provider returns
        // it.
        val userToken = userTokenProvider.provideUserToken()
        // Set from the first token provided, before the request runs, so it keeps that value even
        // if the request later fails.
        mUserId = userToken.userId
        return try {
            action(userToken.token)
        } catch (e: SMHException) {
            // Only status 401 or the error codes UserDisabled and InvalidUserToken trigger a
            // refresh; a 403 with another code, and every non-SMH exception such as a network
            // error, propagate unchanged.
            if (e.statusCode != 401 && e.errorCode != "UserDisabled" && e.errorCode != "InvalidUserToken") throw e
            // Example: a 401 with no error code becomes ApiException2("401", message, 401); with
            // error code InvalidUserToken, that code is used instead.
            val reason = RefreshTokenReason(requestName, ApiException2(e.errorCode ?: e.statusCode.toString(), e.errorMessage, e.statusCode))
            // The retry runs once with the refreshed token; if it fails again, the exception
            // reaches the caller without another refresh.
            action(userTokenProvider.refreshUserToken(userToken, reason).token)
        }
    }

    // ---- 组织与用户 ----

    suspend fun getOrganizations(): List<Organization> = withValidUserToken { getOrganizations(it) }

    /**
     * Inside these lambdas, a call that shares a member's name but takes more or differently typed
     * arguments resolves to another function that takes the token, not back to the member, so no
     * recursion occurs.
     */
    suspend fun getOrganizationInfo(organizationId: Long) = withValidUserToken { getOrganizationInfo(organizationId, it) }

    /**
     * The only method here that names its request, so a refresh it triggers carries
     * RequestNameLoginOrganization in its reason; all others pass an empty name.
     */
    suspend fun loginOrganization(organizationId: Long): Boolean =
        withValidUserToken(RequestNameLoginOrganization) { it.loginOrganization(organizationId) }

    suspend fun deregisterOrganization(organization: Organization): Boolean =
        withValidUserToken { deregisterOrganization(it, organization) }

    suspend fun deregisterCancel(organizationId: Long): Boolean =
        withValidUserToken { deregisterCancel(it, organizationId) }

    /**
     * The return type is inferred from restorePersonalOrganizationCall.
     */
    suspend fun restorePersonalOrganization() = withValidUserToken { restorePersonalOrganizationCall(it) }

    suspend fun getOrganization(organizationId: Long): OrganizationContents =
        withValidUserToken { getOrganization(organizationId, it) }

    /**
     * Usage comes from the getOrganizationUsage overload that takes the organization ID first and
     * the token second.
     */
    suspend fun getOrganizationUsage(organizationId: Long): OrganizationUsage =
        withValidUserToken { getOrganizationUsage(organizationId, it) }

    /**
     * The lambda calls fetchRoleList and passes usedSence on even when it is null.
     */
    suspend fun getRoleList(organization: Organization, usedSence: UsedSence?): List<Role> =
        withValidUserToken { fetchRoleList(organization, usedSence, it) }

    /**
     * Runs without withValidUserToken here, so this method adds no refresh-and-retry;
     * getUserProfileExt receives only the organization ID and the flag.
     */
    suspend fun getUserProfile(organizationId: Long, withBelongingTeams: Boolean): UserProfile =
        getUserProfileExt(organizationId, withBelongingTeams)

    /**
     * Passes this collection along with the token to the updateUserProfile overload.
     */
    suspend fun updateUserProfile(organizationId: Long, userProfile: UserProfileUpdate): Boolean =
        withValidUserToken { updateUserProfile(organizationId, this, userProfile, it) }

    /**
     * Avatar upload takes two calls, initUploadAvatar with the extension and then
     * confirmUploadAvatar with the file path; each is wrapped on its own, so a refresh in one does
     * not repeat the other.
     */
    suspend fun initUploadAvatar(avatarExt: String): InitUploadAvatar =
        withValidUserToken { initUploadAvatarExt(it, avatarExt) }

    suspend fun confirmUploadAvatar(filePath: String): UpdateAvatarResponse =
        withValidUserToken { confirmUploadAvatarCall(filePath, it) }

    /**
     * Captcha values may be null and are passed on as given.
     */
    suspend fun updatePhoneSendCode(countryCode: String, phoneNumber: String, captchaTicket: String?, captchaRandstr: String?): SendSmsCode =
        withValidUserToken { updatePhoneSendCode(countryCode, phoneNumber, it, captchaTicket, captchaRandstr) }

    suspend fun updatePhoneVerifyCode(countryCode: String, phoneNumber: String, code: String): Boolean =
        withValidUserToken { updatePhoneVerifyCode(countryCode, phoneNumber, code, it) }

    suspend fun wechatAuth(organizationId: Long, authCode: String): UserProfile =
        withValidUserToken { wechatAuth(organizationId, authCode, it) }

    suspend fun unbindWechatAuth(organizationId: Long): Boolean =
        withValidUserToken { unbindWechatAuthCall(organizationId, it) }

    /**
     * checkSuccess() returns true or throws, so a method built on it never returns false.
     */
    suspend fun checkOfficialFree(): Boolean =
        withValidUserToken { SMHUserService.shared.checkOfficialFree(it).checkSuccess() }

    /**
     * Shares its name with the five-argument function the lambda calls; here captcha values
     * default to empty strings rather than null.
     */
    suspend fun verifySmsCodeOfficialFree(
        context: Context,
        request: RegisterOfficialFreeRequest,
        deviceName: String,
        captchaTicket: String = "",
        captchaRandstr: String = ""
    ): LoginIdentity = withValidUserToken { verifySmsCodeOfficialFree(captchaTicket, captchaRandstr, deviceName, request, it) }

    /**
     * The return type is inferred from the four-argument userStore.
     */
    suspend fun userStore(idfv: String, model: String, system: String) =
        withValidUserToken { userStore(idfv, model, system, it) }

    /**
     * Not wrapped in withValidUserToken; the listener is the only input passed on.
     */
    suspend fun getWebSocketConnection(listener: WebSocketListener) = getWebSocketConnectionExt(listener)

    // ---- 网页登录二维码 ----

    suspend fun verifyLoginQRCode(organizationId: Long, code: String): Boolean =
        withValidUserToken { verifyLoginQRCode(organizationId, code, it) }

    /**
     * Confirming and cancelling the login QR code both go straight to SMHUserService.shared and
     * report success through checkSuccess().
     */
    suspend fun confirmLoginQRCode(organizationId: Long, code: String): Boolean =
        withValidUserToken { SMHUserService.shared.confirmLoginQRCode(organizationId, code, it).checkSuccess() }

    suspend fun cancelLoginQRCode(organizationId: Long, code: String): Boolean =
        withValidUserToken { SMHUserService.shared.cancelLoginQRCode(organizationId, code, it).checkSuccess() }

    // ---- 空间凭证与团队 ----

    suspend fun getSpaceIdentity(libraryId: Long, spaceId: String, spaceOrgId: Long? = null): SpaceIdentity =
        getSpaceIdentityExt(libraryId, spaceId, spaceOrgId)

    /**
     * Uses the token-taking overload, whereas getSpaceIdentity above runs without this wrapper.
     */
    suspend fun getPersonalSpaceIdentity(organizationId: Long): SpaceIdentity =
        withValidUserToken { getPersonalSpaceIdentity(organizationId, it) }

    /**
     * teamId 为空时取根团队；includeSelf 只是调用方的标记，不随请求发送
     */
    suspend fun getTeamContents(
        organizationId: Long,
        teamId: Long?,
        checkPermission: Boolean? = null,
        withPath: Boolean? = null,
        withRecycledFileCount: Boolean? = null,
        checkManagementPermission: Boolean? = null,
        withRecursiveUserCount: Boolean? = null,
        includeSelf: Boolean? = null
    ): TeamContents = if (teamId == null) {
        // Only the root-team branch runs inside withValidUserToken; the flags go first and
        // organizationId goes second to last.
        withValidUserToken {
            fetchRootTeamContents(checkPermission, withPath, withRecycledFileCount, checkManagementPermission, withRecursiveUserCount, organizationId, it)
        }
    } else {
        // A given teamId goes to getTeamContents2 without the token wrapper in this method.
        getTeamContents2(organizationId, teamId, checkPermission, withPath, withRecycledFileCount, checkManagementPermission, withRecursiveUserCount)
    }

    /**
     * withBelongingTeams is a String here, unlike the Boolean one in searchTeamUser.
     */
    suspend fun initSearchTeam(organization: Organization, initTeamSearch: InitTeamSearch, withBelongingTeams: String): TeamSearchContent =
        withValidUserToken { initSearchTeamExt(it, organization, withBelongingTeams, initTeamSearch) }

    /**
     * Continues the search named by searchId from marker, with the organization as receiver.
     */
    suspend fun searchMoreTeam(organization: Organization, searchId: String, marker: Long, withBelongingTeams: String): TeamSearchContent =
        withValidUserToken { organization.searchMoreTeamContent(searchId, marker, withBelongingTeams, it) }

    /**
     * The return type is inferred from deleteSearchTeam.
     */
    suspend fun deleteSearchTeam(organization: Organization, searchId: String) =
        withValidUserToken { deleteSearchTeam(it, organization, searchId) }

    suspend fun searchUsers(
        orgId: Long,
        allowPersonalSpace: Boolean? = null,
        underInActiveOrg: Boolean? = null,
        excludeTeamUser: Boolean? = null,
        keyword: String? = null,
        page: Int? = null,
        pageSize: Int? = null
    ): SearchUserContent = withValidUserToken {
        // Sorting is fixed to nickname ascending; callers cannot change it through this method.
        searchUsersCall(orgId, allowPersonalSpace, underInActiveOrg, excludeTeamUser, keyword, page, pageSize, GetUsersOrderType.NICKNAME, OrderDirection.ASC, it)
    }

    /**
     * A null keyword is sent as an empty string; by default belonging teams are included and space
     * usage is not.
     */
    suspend fun searchTeamUser(organization: Organization, teamId: Long, withBelongingTeams: Boolean = true, withSpaceUsage: Boolean = false, keyword: String?, page: Int, pageSize: Int): SearchUserContent =
        withValidUserToken { organization.searchTeamUserContent(teamId, withBelongingTeams, withSpaceUsage, keyword.orEmpty(), page, pageSize, it) }

    suspend fun searchTeamRecursiveUsers(organizationId: Long, teamId: Long, keyword: String?, page: Int?, pageSize: Int?): SearchSimpleUserContent =
        withValidUserToken {
            // Uses the same fixed nickname-ascending order as searchUsers; a null keyword becomes
            // empty while page and size stay nullable.
            searchTeamRecursiveUsersContent(organizationId, teamId, keyword.orEmpty(), page, pageSize, GetUsersOrderType.NICKNAME, OrderDirection.ASC, it)
        }

    suspend fun searchTemporaryUsers(
        organizationId: Long,
        keyword: String?,
        page: Int?,
        pageSize: Int?,
        orderBy: GetUsersOrderType,
        orderByType: OrderDirection
    ): SearchUserContent = withValidUserToken {
        // Unlike searchUsers, the caller picks the sort field and direction; a null keyword still
        // becomes empty.
        searchTemporaryUsersContent(organizationId, keyword.orEmpty(), page, pageSize, orderBy, orderByType, it)
    }

    // ---- 协作群组 ----

    suspend fun createGroup(organizationId: Long, group_name: String, users: List<GroupUser>): Long =
        withValidUserToken { createGroupCall(group_name, users, organizationId, it) }

    /**
     * The action comes ready-made from smhUserCollectionGetGroup, which receives the IDs;
     * withValidUserToken supplies the token when it runs that action.
     */
    suspend fun getGroup(organizationId: Long, groupId: Long): GroupContent =
        withValidUserToken(action = smhUserCollectionGetGroup(organizationId, groupId))

    suspend fun updateGroup(organizationId: Long, groupId: Long, name: String): Boolean =
        withValidUserToken { updateGroupCall(name, organizationId, groupId, it) }

    /**
     * deleteGroupCall, imported from the model package, receives both IDs and the token.
     */
    suspend fun deleteGroup(organizationId: Long, groupId: Long): Boolean =
        withValidUserToken { deleteGroupCall(organizationId, groupId, it) }

    suspend fun exitGroup(organizationId: Long, groupId: Long): Boolean =
        withValidUserToken { exitGroupExt(organizationId, groupId, it) }

    suspend fun listUserGroup(
        organizationId: Long,
        page_num: Int? = null,
        page_size: Int? = null,
        with_cross_org: Boolean? = null,
        cross_org_require_check: Boolean? = null,
        with_extend_info: Boolean? = null,
        typeCheck: Boolean? = null
    ): ListUserGroup = withValidUserToken {
        // Each nullable Boolean is sent as 1 for true, 0 for false, or left null; page values pass
        // unchanged and the token goes by name.
        SMHUserService.shared.listUserGroup(
            organizationId, page_num, page_size, userToken = it,
            withCrossOrg = with_cross_org?.let { b -> if (b) 1 else 0 },
            crossOrgRequireCheck = cross_org_require_check?.let { b -> if (b) 1 else 0 },
            withExtendInfo = with_extend_info?.let { b -> if (b) 1 else 0 }
        ).data
    }

    /**
     * An empty string fills the third argument of smhUserCollectionGetGroupUsers, and typeCheck is
     * passed on as given.
     */
    suspend fun getGroupUsers(
        organizationId: Long,
        groupId: Long,
        page_num: Int,
        page_size: Int,
        order_type: GetGroupUsersOrderType,
        order_direction: OrderDirection,
        typeCheck: Boolean? = null
    ): GetGroupUsersResult = withValidUserToken(action =
        smhUserCollectionGetGroupUsers(organizationId, groupId, "", page_num, page_size, order_type, order_direction, typeCheck)
    )

    /**
     * Null typeAll, marker and lastEditTime become empty strings and are passed in the order
     * typeAll, lastEditTime, marker, which differs from this method's parameter order.
     */
    suspend fun getGroupUsersWithMarker(
        organizationId: Long,
        groupId: Long,
        typeAll: String?,
        marker: String?,
        size: Int,
        lastEditTime: String?,
        orderBy: GetGroupUsersOrderType,
        orderDirection: OrderDirection
    ): GetGroupUsersResult = withValidUserToken(action =
        smhUserCollectionGetGroupUsersWithMarker(organizationId, groupId, typeAll.orEmpty(), lastEditTime.orEmpty(), marker.orEmpty(), size, orderBy, orderDirection)
    )

    /**
     * Adding and modifying both send the user list wrapped in GroupUsers.
     */
    suspend fun addGroupUsers(organizationId: Long, groupId: Long, users: List<GroupUser>): Boolean =
        withValidUserToken { SMHUserService.shared.addGroupUsers(organizationId, groupId, it, GroupUsers(users)).checkSuccess() }

    suspend fun modifyGroupUsers(organizationId: Long, groupId: Long, users: List<GroupUser>): Boolean =
        withValidUserToken { SMHUserService.shared.modifyGroupUsers(organizationId, groupId, it, GroupUsers(users)).checkSuccess() }

    /**
     * Removal takes DeleteGroupUsers.DeleteGroupUser entries, not GroupUser.
     */
    suspend fun deleteGroupUsers(organizationId: Long, groupId: Long, users: List<DeleteGroupUsers.DeleteGroupUser>): Boolean =
        withValidUserToken { deleteGroupUsersCall(users, organizationId, groupId, it) }

    /**
     * As with getGroup, the action is built by smhUserCollectionGetInviteCodeToGroup from the IDs
     * and receives the token.
     */
    suspend fun getInviteCodeToGroup(organizationId: Long, groupId: Long): InviteCode =
        withValidUserToken(action = smhUserCollectionGetInviteCodeToGroup(organizationId, groupId))

    suspend fun inviteToGroup(organizationId: Long, groupId: Long, authRoleId: Long, allowExternalUser: Boolean): InviteCode =
        withValidUserToken { inviteToGroupExt(it, organizationId, groupId, authRoleId, allowExternalUser) }

    /**
     * No token wrapper here; editInviteToGroupExt receives only the organization ID, code and
     * request.
     */
    suspend fun editInviteToGroup(organizationId: Long, code: String, request: EditInviteRequestToGroup): Boolean =
        editInviteToGroupExt(organizationId, code, request)

    // ---- 文件、收藏、最近、历史、动态 ----

    suspend fun getDirectoryDetails(organizationId: Long, request: DirectoryDetailRequest): DirectoryDetailContents =
        withValidUserToken { getDirectoryDetails(organizationId, it, request) }

    /**
     * All items go to one getDirectoryExtraInfos call.
     */
    suspend fun getDirectoryExtraInfos(organizationId: Long, items: List<DirectoryExtraInfoRequestItem>): List<DirectoryExtraInfo> =
        withValidUserToken { getDirectoryExtraInfos(organizationId, it, items) }

    /**
     * Requests details for every filesPath entry of one space in a single call.
     */
    suspend fun getFileDetails(organizationId: Long, spaceId: String, filesPath: List<FileId>): List<MediaContent> =
        withValidUserToken { getFileDetails(organizationId, spaceId, it, filesPath) }

    /**
     * A nullable spaceOrgId goes just before the token to getMediaDetail.
     */
    suspend fun getMediaDetail(organizationId: Long, spaceId: String, path: String, spaceOrgId: Long?): MediaDetail =
        withValidUserToken { getMediaDetail(organizationId, spaceId, path, spaceOrgId, it) }

    /**
     * A null spaceOrgId is sent as an empty string, while favoriteGroupId stays nullable.
     */
    suspend fun favoriteFile(organization: Organization, spaceId: String, key: String, spaceOrgId: String?, favoriteGroupId: Long?): FavoriteResult =
        withValidUserToken { favoriteFileExt(organization, favoriteGroupId, spaceId, spaceOrgId.orEmpty(), key, it) }

    /**
     * All ids are unfavorited in one unFavoriteFilesCall.
     */
    suspend fun unFavoriteFiles(organization: Organization, ids: List<Long>): Boolean =
        withValidUserToken { unFavoriteFilesCall(organization, ids, it) }

    suspend fun getFavoriteFilesWithMarker(
        organizationId: Long,
        marker: String?,
        limit: Int,
        orderType: OrderType?,
        orderDirection: OrderDirection?,
        keyword: String?
    ): FavoriteContents = withValidUserToken {
        // The second argument is always null, and keyword is passed last, after the token.
        SMHUserService.shared.getFavoriteFilesWithMarker(organizationId, null, marker, limit, orderType, orderDirection, it, keyword).data
    }

    suspend fun getRecentlyUsedWithMarker(
        organizationId: Long,
        marker: String?,
        limit: Int,
        keyword: String?,
        orderType: OrderType?,
        orderDirection: OrderDirection?
    ): DirectoryContents = withValidUserToken {
        // Same layout as favorites, with a null second argument and keyword after the token,
        // although keyword comes before orderType in this method's own parameters.
        SMHUserService.shared.getRecentlyUsedWithMarker(organizationId, null, marker, limit, orderType, orderDirection, it, keyword).data
    }

    /**
     * The returned contents have createdUserAvatar rewritten by httpsPrefix in place before the
     * result is returned; eTag is sent before marker.
     */
    suspend fun getFileHistoriesWithMarker(
        organization: Organization,
        spaceId: String,
        path: String,
        marker: String?,
        limit: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        spaceOrgId: Long?,
        eTag: String?
    ): HistoryMediaContent = withValidUserToken { token ->
        SMHUserService.shared.getFileHistoriesWithMarker(organization.id, spaceId, path, eTag, marker, limit, orderType, orderDirection, spaceOrgId, token)
            .data.also { data -> data.contents.forEach { it.createdUserAvatar = it.createdUserAvatar.httpsPrefix() } }
    }

    suspend fun listDynamic(
        organizationId: Long,
        spaceId: String? = null,
        spaceOrgId: Long? = null,
        actionTypeDetail: Array<DynamicActionTypeDetail> = emptyArray(),
        startTime: String? = null,
        endTime: String? = null,
        dirPath: String? = null,
        nextMarker: String? = null
    ): GetDynamicResult = withValidUserToken {
        // Arguments are reordered for the callee, with organizationId and the token last; the
        // default actionTypeDetail is an empty array.
        listDynamic(spaceId, spaceOrgId, actionTypeDetail, startTime, endTime, dirPath, nextMarker, organizationId, it)
    }

    // ---- 搜索 ----

    suspend fun initDirectorySearch(
        organizationId: Long,
        keyword: String?,
        scope: String?,
        type: List<SearchType>?,
        tags: List<SearchTag>?,
        extname: List<String>?,
        creators: List<SearchCreator>?,
        minFileSize: Long?,
        maxFileSize: Long?,
        modificationTimeStart: String?,
        modificationTimeEnd: String?,
        searchBy: SearchByType?,
        accurate: Boolean?,
        spaceId: String? = null
    ): DirectorySearchContents = withValidUserToken {
        // Null keyword and scope become empty strings and a null type becomes an empty list; tags,
        // extname, creators and the size and time bounds stay null when absent.
        initDirectorySearchExt(
            it, organizationId, keyword.orEmpty(), scope.orEmpty(), type.orEmpty(), tags, extname, creators, minFileSize, maxFileSize,
            modificationTimeStart, modificationTimeEnd, searchBy, accurate, spaceId = spaceId
        )
    }

    /**
     * A null spaceId is sent as an empty string.
     */
    suspend fun searchDirectoryMore(organizationId: Long, searchId: String, marker: Long, spaceId: String?, searchBy: SearchByType?): DirectorySearchContents =
        withValidUserToken { searchDirectoryMoreCall(it, organizationId, searchId, marker, spaceId.orEmpty(), searchBy) }

    /**
     * The return type is inferred from deleteDirectorySearchCall.
     */
    suspend fun deleteDirectorySearch(organizationId: Long, searchId: String) =
        withValidUserToken { deleteDirectorySearchCall(organizationId, searchId, it) }

    // ---- 回收站 ----

    suspend fun restoreRecycledItems(organizationId: Long, recycledItems: List<RequestRecycledItem>): BatchResponse =
        withValidUserToken { restoreRecycledItemsCall(it, recycledItems, organizationId) }

    /**
     * deleteAll 清空自己的回收站，deleteAllCompany 清空全部团队的
     */
    suspend fun deleteRecycledItems(
        organizationId: Long,
        recycledItems: List<RequestRecycledItem>,
        deleteAll: Boolean = false,
        deleteAllCompany: Boolean = false
    ): Boolean = withValidUserToken { deleteRecycledItemsCall(recycledItems, deleteAll, deleteAllCompany, organizationId, it) }

    /**
     * Unlike deleteRecycledItems, this returns a BatchResponse and always passes false as the
     * third argument of the deleteRecycledItems2 overload.
     */
    suspend fun deleteRecycledItems2(organizationId: Long, recycledItems: List<RequestRecycledItem>): BatchResponse =
        withValidUserToken { deleteRecycledItems2(it, recycledItems, false, organizationId) }

    suspend fun listRecycledWithMarker(
        organizationId: Long,
        spaces: List<com.tencent.cloud.smh.user.model.RequestSpaceItem>,
        pageSize: Int,
        marker: String? = null,
        order: com.tencent.cloud.smh.user.model.ListRecycledOrderType? = null,
        creatorID: Long? = null
    ): com.tencent.cloud.smh.user.model.ListRecycledResult = withValidUserToken {
        // The package-qualified name targets the top-level listRecycledWithMarker rather than this
        // member; the third and seventh arguments are always null.
        com.tencent.cloud.smh.user.listRecycledWithMarker(spaces, organizationId, null, marker, pageSize, order, null, creatorID, it)
    }

    /**
     * fileOrganizationId may be null and is passed on to fetchRecycledDetail as given.
     */
    suspend fun getRecycledDetail(organizationId: Long, spaceId: String, recycledItemId: Long, fileOrganizationId: Long?): com.tencent.cloud.smh.user.model.RecycledDetail =
        withValidUserToken { fetchRecycledDetail(organizationId, spaceId, recycledItemId, fileOrganizationId, it) }

    // ---- 授权与申请 ----

    suspend fun getAuthorizedToMeDirectoryWithMarker(
        organizationId: Long,
        marker: String?,
        limit: Int,
        orderType: OrderType?,
        orderDirection: OrderDirection?,
        eTag: String?
    ): AuthorizedContent = withValidUserToken {
        // eTag goes ahead of marker, and the token goes last.
        SMHUserService.shared.getAuthorizedToMeDirectoryWithMarker(organizationId, eTag, marker, limit, orderType, orderDirection, it).data
    }

    suspend fun relatedAuthorizationDirectoryWithMarker(
        organizationId: Long,
        eTag: String?,
        limit: Int,
        marker: String?,
        orderType: OrderType?,
        orderDirection: OrderDirection?
    ): DirectoryContents = withValidUserToken {
        // Parameters are declared eTag, limit, marker but sent as eTag, marker, limit.
        SMHUserService.shared.relatedAuthorizationDirectoryWithMarker(organizationId, eTag, marker, limit, orderType, orderDirection, it).data
    }

    /**
     * 目录的授权列表：带团队空间的一条为 SpaceDirectoryAuthority，带用户的为 UserDirectoryAuthority
     */
    suspend fun getDirectoryAuthority(organizationId: Long, libraryId: String, spaceId: String, path: String, spaceOrgId: String = ""): List<IDirectoryAuthority> =
        withValidUserToken { getDirectoryAuthority(organizationId, path, libraryId, spaceId, spaceOrgId, it) }.mapNotNull { item ->
            val team = item.team
            // Only the fetch runs under withValidUserToken, and this mapping runs once on its
            // result; the locals let the non-null smart cast apply.
            val user = item.user
            when {
                // A team entry also needs spaceId and is checked first, so an item with both team
                // and user becomes a space authority; items with neither pair are dropped by
                // mapNotNull.
                team != null && item.spaceId != null -> SpaceDirectoryAuthority(
                    item.name, item.roleId, item.inheritRoleId, item.spaceId, item.tag, team, item.displayTag, item.isDefault
                )
                user != null && item.userId != null -> UserDirectoryAuthority(
                    item.name, item.roleId, item.inheritRoleId, item.userId, item.tag, user, item.displayTag, item.isDefault
                )
                else -> null
            }
        }

    suspend fun applyDirectoryAuthority(
        organizationId: Long,
        spaceId: String,
        pathList: List<String>,
        title: String,
        reason: String,
        roleId: Int
    ): ApplyDirectoryAuthorityResult = withValidUserToken {
        // The request body takes paths, reason, role, space and title in that constructor order.
        SMHUserService.shared.applyDirectoryAuthority(
            organizationId, it, ApplyDirectoryAuthorityRequest(pathList, reason, roleId, spaceId, title)
        ).data
    }

    suspend fun checkDirectoryApply(organizationId: Long, spaceId: String, pathList: List<String>): MutableList<CheckDirectoryApplyItem> =
        withValidUserToken {
            // The result is copied into a new mutable list for the caller.
            SMHUserService.shared.checkDirectoryApply(organizationId, it, CheckDirectoryApplyRequest(pathList, spaceId)).data.toMutableList()
        }

    /**
     * Agree and cancel go straight to SMHUserService.shared, while disagree goes through
     * disagreeDirectoryAuthorityExt.
     */
    suspend fun agreeDirectoryAuthority(organizationId: Long, applyNo: String): Boolean =
        withValidUserToken { SMHUserService.shared.agreeDirectoryAuthority(organizationId, applyNo, it).checkSuccess() }

    suspend fun disagreeDirectoryAuthority(organizationId: Long, applyNo: String): Boolean =
        withValidUserToken { disagreeDirectoryAuthorityExt(organizationId, applyNo, it) }

    suspend fun cancelDirectoryAuthority(organizationId: Long, applyNo: String): Boolean =
        withValidUserToken { SMHUserService.shared.cancelDirectoryAuthority(organizationId, applyNo, it).checkSuccess() }

    suspend fun detailDirectoryAuthority(organizationId: Long, applyNo: String): DirectoryAuthorityDetail =
        withValidUserToken { detailDirectoryAuthority(it, organizationId, applyNo) }

    suspend fun listDirectoryAuthority(
        organizationId: Long,
        type: DirectoryAuthorityListType,
        page: Int?,
        pageSize: Int?,
        status: DirectoryAuthorityListStatus?,
        orderBy: DirectoryAuthorityListOrderBy,
        orderByType: OrderDirection?
    ): DirectoryAuthorityList = withValidUserToken {
        // status is sent before the page values, although it is declared after them.
        listDirectoryAuthority(organizationId, type, status, page, pageSize, orderBy, orderByType, it)
    }

    /**
     * Here status is required, unlike in listDirectoryAuthority.
     */
    suspend fun listDirectoryAuthorityTotalNum(
        organizationId: Long,
        type: DirectoryAuthorityListType,
        status: DirectoryAuthorityListStatus
    ): Long = withValidUserToken { listDirectoryAuthorityTotalNum(organizationId, type, status, it) }

    // ---- 分享 ----

    suspend fun shareDirectory(organizationId: Long, request: ShareMediaRequest): ShareMediaResult =
        withValidUserToken { shareDirectoryCall(organizationId, request, it) }

    suspend fun listSharedDirectoryWithMarker(
        organizationId: Long,
        marker: String?,
        limit: Int,
        orderBy: OrderType?,
        orderByType: OrderDirection?,
        keyword: String?
    ): GetShareDirectoriesResult = withValidUserToken {
        // Same pattern as favorites: a null second argument and keyword after the token.
        SMHUserService.shared.listSharedDirectoryWithMarker(organizationId, null, marker, limit, orderBy, orderByType, it, keyword).data
    }

    /**
     * Runs without the token wrapper, taking only the share ID.
     */
    suspend fun getShareUrlDetail(shareId: Long): ShareUrlDetail = getShareUrlDetailExt(shareId)

    /**
     * Also unwrapped here; the detail comes from getSharedDirectoryDetailExt.
     */
    suspend fun getSharedDirectoryDetail(organizationId: Long, shareId: Long): SharedDirectoryDetail =
        getSharedDirectoryDetailExt(organizationId, shareId)

    suspend fun updateShareInfo(organizationId: Long, shareId: Long, request: UpdateShareInfoRequest) =
        withValidUserToken { updateShareInfo(organizationId, shareId, request, it) }

    suspend fun disabledShare(organizationId: Long, shareId: Long): Boolean =
        withValidUserToken { disabledShareExt(organizationId, shareId, it) }

    /**
     * All shareIds are passed in one call.
     */
    suspend fun deleteShares(organizationId: Long, shareIds: List<Long>): Boolean =
        withValidUserToken { deleteShares(it, organizationId, shareIds) }

    /**
     * Wrapped in withValidUserToken, unlike the companion's verifyExtractionCode, which takes a
     * share token instead.
     */
    suspend fun verifyShareExtractionCode(shareId: Long, extractionCode: String) =
        withValidUserToken { verifyShareExtractionCode(shareId, extractionCode, it) }

    /**
     * Uses the given accessToken rather than a user token, with no refresh step.
     */
    suspend fun getShareLinkSelectedItems(shareCode: String, accessToken: String): ShareStoreList =
        getShareLinkSelectedItemsExt(shareCode, accessToken)

    // ---- 消息 ----

    suspend fun listMessages(organizationId: Long, type: MessageType?, page: Int, pageSize: Int): GetMessagesResult =
        withValidUserToken { listMessages(organizationId, page, pageSize, type, null, it) }

    /**
     * Here the token is the receiver of markAllMessagesHasRead; listMessages above sends page
     * before type and a fixed null fifth argument.
     */
    suspend fun markAllMessagesHasRead(organizationId: Long, type: MessageType): Boolean =
        withValidUserToken { it.markAllMessagesHasRead(organizationId, type) }

    /**
     * Clears messages of one type and returns true or throws through checkSuccess().
     */
    suspend fun clearMessages(organizationId: Long, type: MessageType): Boolean =
        withValidUserToken { SMHUserService.shared.clearMessages(organizationId, type, it).checkSuccess() }

    suspend fun deleteMessage(organizationId: Long, messageId: Long): Boolean =
        withValidUserToken { deleteMessageCall(organizationId, messageId, it) }

    /**
     * 登录前的接口：不需要 user token
     */
    companion object {

        /**
         * Each companion method delegates to a function of the same name with fewer parameters, so
         * these calls do not recurse; no user token or refresh is involved.
         */
        suspend fun getSsoProtocol(context: Context, corpId: String): SsoProtocolList = getSsoProtocol(corpId)

        suspend fun getSsoUrl(context: Context, corpId: String, ssoWay: String?): SsoUrlBean = getSsoUrl(corpId, ssoWay)

        /**
         * The tenant and domain lookups both return a nullable endpoint string.
         */
        suspend fun getYufuEndpointByTenant(context: Context, tenantName: String): String? = getYufuEndpointByTenant(tenantName)

        suspend fun getYufuEndpointByDomain(context: Context, domain: String): String? = getYufuEndpointByDomain(domain)

        suspend fun sendSMSCode(
            context: Context,
            countryCode: String,
            phoneNumber: String,
            type: SendSmsCodeType,
            captchaTicket: String?,
            captchaRandstr: String?
        ) {
            // Returns nothing; an error reply is thrown as SMHException by checkSuccess().
            SMHUserService.shared.sendSmsCode(countryCode, phoneNumber, type, captchaTicket, captchaRandstr).checkSuccess()
        }

        /**
         * Captcha values default to null and go by name; .data throws on an error reply and
         * otherwise returns the login identity.
         */
        suspend fun verifySmsCode(
            context: Context,
            countryCode: String,
            phoneNumber: String,
            code: String,
            deviceName: String,
            captchaTicket: String? = null,
            captchaRandstr: String? = null
        ): LoginIdentity = SMHUserService.shared.verifySmsCode(
            countryCode, phoneNumber, code, deviceName, captchaTicket = captchaTicket, captchaRandstr = captchaRandstr
        ).data

        /**
         * Returns a PaaSLoginIdentity; libraryId and deviceName move ahead of the phone fields in
         * the call.
         */
        suspend fun paasVerifySmsCode(
            context: Context,
            libraryId: String,
            countryCode: String,
            phoneNumber: String,
            code: String,
            deviceName: String
        ): PaaSLoginIdentity = paasVerifySmsCode(libraryId, deviceName, countryCode, phoneNumber, code)

        /**
         * ssoWay, optional and named here, is sent after code.
         */
        suspend fun verifySsoCode(context: Context, corpId: String, ssoWay: String? = null, code: String): LoginIdentity =
            SMHUserService.shared.verifySsoCode(corpId, code, ssoWay).data

        /**
         * Only code is required; the phone, SMS and device fields default to null, as in
         * verifyYufuCode.
         */
        suspend fun verifyWechatCode(
            context: Context,
            code: String,
            countryCode: String? = null,
            phoneNumber: String? = null,
            smsCode: String? = null,
            deviceId: String? = null
        ): LoginIdentity = SMHUserService.shared.verifyWechatCode(code, countryCode, phoneNumber, smsCode, deviceId).data

        /**
         * type defaults to "tenantName" and is passed on as given.
         */
        suspend fun verifyYufuCode(
            context: Context,
            tenantName: String,
            code: String,
            type: String = "tenantName",
            countryCode: String? = null,
            phoneNumber: String? = null,
            smsCode: String? = null,
            deviceId: String? = null
        ): LoginIdentity = SMHUserService.shared.verifyYufuCode(tenantName, code, type, countryCode, phoneNumber, smsCode, deviceId).data

        /**
         * Returns a SpaceIdentity for the share; a null extractionCode is passed through.
         */
        suspend fun verifyExtractionCode(context: Context, shareToken: String, extractionCode: String?): SpaceIdentity =
            SMHUserService.shared.verifyExtractionCode(shareToken, extractionCode).data
    }

}

/**
 * 把一个取凭证（auth）后才发出的请求包成挂起函数，由调用方提供凭证
 */
internal fun <T> stringBlock(block: suspend (auth: String) -> T): suspend (String) -> T = block

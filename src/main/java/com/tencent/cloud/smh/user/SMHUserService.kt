package com.tencent.cloud.smh.user

import android.util.Log

import com.tencent.cloud.smh.api.SMHService
import com.tencent.cloud.smh.api.model.AuthorizedContent
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.FileId
import com.tencent.cloud.smh.api.model.HistoryMediaContent
import com.tencent.cloud.smh.api.model.MediaContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.api.retrofit.CallResultAdapterFactory
import com.tencent.cloud.smh.api.retrofit.SMHResponse
import com.tencent.cloud.smh.api.retrofit.converter.EnumConverterFactory
import com.tencent.cloud.smh.user.model.ApplyDirectoryAuthorityRequest
import com.tencent.cloud.smh.user.model.ApplyDirectoryAuthorityResult
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyRequest
import com.tencent.cloud.smh.user.model.CreateGroupRequest
import com.tencent.cloud.smh.user.model.CreateGroupResult
import com.tencent.cloud.smh.user.model.CreateInviteRequestToGroup
import com.tencent.cloud.smh.user.model.CreateInviteRequestToOrg
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.DeregisterCheckResult
import com.tencent.cloud.smh.user.model.DirectoryAuthority
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.cloud.smh.user.model.DirectoryAuthorityList
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListOrderBy
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListStatus
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListType
import com.tencent.cloud.smh.user.model.DirectoryAuthorityTotalNum
import com.tencent.cloud.smh.user.model.DirectoryContents
import com.tencent.cloud.smh.user.model.DirectoryDetailContents
import com.tencent.cloud.smh.user.model.DirectoryDetailRequest
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.DirectorySearchContents
import com.tencent.cloud.smh.user.model.EditInviteRequestToGroup
import com.tencent.cloud.smh.user.model.EditInviteRequestToOrg
import com.tencent.cloud.smh.user.model.FavoriteContents
import com.tencent.cloud.smh.user.model.FavoriteRequestItem
import com.tencent.cloud.smh.user.model.FavoriteResult
import com.tencent.cloud.smh.user.model.FavoriteResultItem
import com.tencent.cloud.smh.user.model.GenerateOrderRequest
import com.tencent.cloud.smh.user.model.GenerateOrderResult
import com.tencent.cloud.smh.user.model.GetDynamicRequest
import com.tencent.cloud.smh.user.model.GetDynamicResult
import com.tencent.cloud.smh.user.model.GetGroupUsersOrderType
import com.tencent.cloud.smh.user.model.GetGroupUsersResult
import com.tencent.cloud.smh.user.model.GetMessagesResult
import com.tencent.cloud.smh.user.model.GetShareDirectoriesResult
import com.tencent.cloud.smh.user.model.GetSpaceIdentityRequest
import com.tencent.cloud.smh.user.model.GetSpacesResponse
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.GetVirusDetectionOrderType
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.GroupUsers
import com.tencent.cloud.smh.user.model.InitDirectorySearch
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.InitUploadAvatar
import com.tencent.cloud.smh.user.model.InviteCode
import com.tencent.cloud.smh.user.model.InviteInfo
import com.tencent.cloud.smh.user.model.JoinResult
import com.tencent.cloud.smh.user.model.ListRecycledOrderType
import com.tencent.cloud.smh.user.model.ListRecycledRequest
import com.tencent.cloud.smh.user.model.ListRecycledResult
import com.tencent.cloud.smh.user.model.ListUserGroup
import com.tencent.cloud.smh.user.model.ListUserGroupJoinType
import com.tencent.cloud.smh.user.model.ListUserGroupOrderType
import com.tencent.cloud.smh.user.model.ListVirusDetectionRequest
import com.tencent.cloud.smh.user.model.ListVirusDetectionResult
import com.tencent.cloud.smh.user.model.LoginIdentity
import com.tencent.cloud.smh.user.model.MediaDetail
import com.tencent.cloud.smh.user.model.MessageSettings
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cloud.smh.user.model.OrderDetails
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.OrganizationContents
import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.cloud.smh.user.model.OrganizationShareList
import com.tencent.cloud.smh.user.model.OrganizationShareListOrderType
import com.tencent.cloud.smh.user.model.OrganizationUsage
import com.tencent.cloud.smh.user.model.OwnerGroupCount
import com.tencent.cloud.smh.user.model.PaaSCustomerConfig
import com.tencent.cloud.smh.user.model.PaaSFavoriteRequestItem
import com.tencent.cloud.smh.user.model.PaaSGetShareDirectoriesResult
import com.tencent.cloud.smh.user.model.PaaSLoginIdentity
import com.tencent.cloud.smh.user.model.PaaSShareMediaRequest
import com.tencent.cloud.smh.user.model.PaaSShareMediaResult
import com.tencent.cloud.smh.user.model.PaaSUserProfile
import com.tencent.cloud.smh.user.model.PaasSharedDirectoryDetail
import com.tencent.cloud.smh.user.model.ReadState
import com.tencent.cloud.smh.user.model.RecycledDeleteItemsRequest
import com.tencent.cloud.smh.user.model.RecycledDetail
import com.tencent.cloud.smh.user.model.RecycledItemsRequest
import com.tencent.cloud.smh.user.model.RegisterOfficialFreeRequest
import com.tencent.cloud.smh.user.model.RestorePersonalOrganizationResult
import com.tencent.cloud.smh.user.model.RestoreVirusDetectionRequest
import com.tencent.cloud.smh.user.model.SearchByType
import com.tencent.cloud.smh.user.model.SearchSimpleUserContent
import com.tencent.cloud.smh.user.model.SearchUserContent
import com.tencent.cloud.smh.user.model.SendSmsCode
import com.tencent.cloud.smh.user.model.SendSmsCodeRequest
import com.tencent.cloud.smh.user.model.SendSmsCodeType
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.ShareMediaResult
import com.tencent.cloud.smh.user.model.ShareStoreList
import com.tencent.cloud.smh.user.model.ShareUrlDetail
import com.tencent.cloud.smh.user.model.SharedDirectoryDetail
import com.tencent.cloud.smh.user.model.SpaceIdentity
import com.tencent.cloud.smh.user.model.SpaceSummary
import com.tencent.cloud.smh.user.model.SpaceToken
import com.tencent.cloud.smh.user.model.SsoProtocolList
import com.tencent.cloud.smh.user.model.SsoUrlBean
import com.tencent.cloud.smh.user.model.TeamContents
import com.tencent.cloud.smh.user.model.TeamSearchContent
import com.tencent.cloud.smh.user.model.UpdateAvatarRequest
import com.tencent.cloud.smh.user.model.UpdateAvatarResponse
import com.tencent.cloud.smh.user.model.UpdateGroupRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoResult
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.cloud.smh.user.model.UserProfile
import com.tencent.cloud.smh.user.model.UserProfileUpdate
import com.tencent.cloud.smh.user.model.UserStoreRequest
import com.tencent.cloud.smh.user.model.UserStoreResult
import com.tencent.cloud.smh.user.model.VerifyShareExtractionCodeResult
import com.tencent.cloud.smh.user.model.VerifySmsCodeRequest
import com.tencent.cloud.smh.user.model.WechatCheckAuthResult
import com.tencent.cloud.smh.user.model.WorkbenchDynamicRequest
import com.tencent.cloud.smh.user.model.WorkbenchDynamicResult

import retrofit2.converter.gson.GsonConverterFactory

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Retrofit interface for the user service and the PaaS API. Endpoint paths are relative and have
 * no leading slash, so they resolve under the base URL built by the companion. user/v1 methods
 * authenticate with the user_token query parameter and api/v1 methods with access_token; in PaaS
 * mode the user/v1 calls are refused locally by the companion's interceptor. Retrofit leaves out
 * query parameters and headers whose value is null, so nullable arguments left at null are simply
 * not sent. Several methods share one path and verb while declaring different bodies or result
 * types, for example getOrganization and getSpaces, editInviteToOrg and editInviteToGroup, and
 * deregister and deregisterOrganization. The server tells them apart only by what is sent.
 */
interface SMHUserService {

  /**
   * 获取消息设置
   *
   * @param organizationId 组织id
   * @param userToken 用户凭证
   */
  @GET("user/v1/message/{organizationId}/settings") suspend fun getMessageSettings(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<MessageSettings>

  /**
   * 更新消息设置
   *
   * @param organizationId 组织id
   * @param userToken 用户凭证
   * @param request 消息设置
   */
  @PUT("user/v1/message/{organizationId}/settings") suspend fun putMessageSettings(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body request: MessageSettings
  ): SMHResponse<Unit>

  /**
   * 获取用户所在的组织列表
   *
   * @param userToken 用户凭证
   */
  @GET("user/v1/organization") suspend fun getOrganizations(@Query("user_token") userToken: String): SMHResponse<List<Organization>>

  /**
   * 获取组织的角色列表
   *
   * @param organizationId 组织id
   * @param usedSence （可选）使用场景
   * @param userToken 用户凭证
   */
  @GET("user/v1/organization/{organizationId}/role-list") suspend fun getRoleList(
    @Path("organizationId") organizationId: Long,
    @Query("used_sence") usedSence: UsedSence? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<List<Role>>

  /**
   * 获取根团队内容
   *
   * @param organizationId 组织ID
   * @param checkPermission （可选）要检查的权限
   * @param checkManagementPermission （可选）检查当前用户是否能管理团队
   * @param withRecursiveUserCount （可选）是否携带递归用户数
   * @param withRecycledFileCount （可选）是否携带回收文件个数
   * @param withPath （可选）是否携带path信息
   * @param userToken 用户凭证
   * @return 成功：TeamContents
   */
  @GET("user/v1/team/{organizationId}") suspend fun getRootTeamContents(
    @Path("organizationId") organizationId: Long,
    @Query("check_permission") checkPermission: String? = null,
    @Query("check_management_permission") checkManagementPermission: Int? = null,
    @Query("with_recursive_user_count") withRecursiveUserCount: Int? = null,
    @Query("with_recycled_file_count") withRecycledFileCount: Int? = null,
    @Query("with_path") withPath: Int? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<TeamContents>

  /**
   * 获取组织信息
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   * @return 成功：OrganizationContents
   */
  @GET("user/v1/space/{organizationId}") suspend fun getOrganization(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String
  ): SMHResponse<OrganizationContents>

  /**
   * 获取组织下的空间列表
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @GET("user/v1/space/{organizationId}") suspend fun getSpaces(
    @Path("organizationId") organizationId: String,
    @Query("user_token") userToken: String
  ): SMHResponse<GetSpacesResponse>

  /**
   * 获取空间访问凭证
   *
   * @param organizationId 组织ID
   * @param spaceId 空间ID
   * @param userToken 用户凭证
   * @param getSpaceIdentityRequest （可选）请求参数
   */
  @POST("user/v1/space/{organizationId}/token/{spaceId}") suspend fun getSpaceIdentity(
    @Path("organizationId") organizationId: Long,
    @Path("spaceId") spaceId: String,
    @Query("user_token") userToken: String,
    @Body getSpaceIdentityRequest: GetSpaceIdentityRequest? = null
  ): SMHResponse<SpaceIdentity>

  /**
   * 获取个人空间
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @POST("user/v1/space/{organizationId}/personal") suspend fun getPersonalSpace(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String
  ): SMHResponse<SpaceIdentity>

  /**
   * 获取子团队内容
   *
   * @param organizationId 组织ID
   * @param teamId 团队ID
   * @param checkPermission （可选）要检查的权限
   * @param checkManagementPermission （可选）检查当前用户是否能管理团队
   * @param withRecursiveUserCount 是否携带递归用户数
   * @param withRecycledFileCount 是否携带回收文件个数
   * @param withPath 是否携带path信息
   * @param userToken 用户凭证
   * @return 成功：TeamContents
   */
  @GET("user/v1/team/{organizationId}/{teamId}") suspend fun getTeamContents(
    @Path("organizationId") organizationId: Long,
    @Path("teamId") teamId: Long,
    @Query("check_permission") checkPermission: String? = null,
    @Query("check_management_permission") checkManagementPermission: Int? = null,
    @Query("with_recursive_user_count") withRecursiveUserCount: Int? = null,
    @Query(value = "with_recycled_file_count") withRecycledFileCount: Int? = null,
    @Query("with_path") withPath: Int? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<TeamContents>

  /**
   * 获取指定团队空间信息
   *
   * @param organizationId 组织id
   * @param teamId 团队id
   * @param userToken 用户凭证
   */
  @GET("user/v1/space/{organizationId}/team/{teamId}") suspend fun getTeamSpace(
    @Path("organizationId") organizationId: Long,
    @Path("teamId") teamId: Long,
    @Query("user_token") userToken: String
  ): SMHResponse<SpaceSummary>

  /**
   * 获取团队空间token
   *
   * @param organizationId 组织id
   * @param userToken 用户凭证
   */
  @POST("user/v1/space/{organizationId}/token") suspend fun getTeamSpaceToken(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String
  ): SMHResponse<SpaceToken>

  /**
   * 获取用户信息
   *
   * @param organizationId 组织ID
   * @param userId 用户ID
   */
  @GET("user/v1/user/{organizationId}/{userId}") suspend fun getUser(
    @Path("organizationId") organizationId: Long,
    @Path("userId") userId: String,
    @Query("with_belonging_teams") withBelongingTeams: Boolean = true,
    @Query("user_token") userToken: String,
  ): SMHResponse<UserProfile>

  /**
   * 更新用户信息
   *
   * @param organizationId 组织ID
   * @param userId 用户ID
   */
  @POST("user/v1/user/{organizationId}/{userId}") suspend fun updateUserProfile(
    @Path("organizationId") organizationId: Long,
    @Path("userId") userId: String,
    @Query("user_token") userToken: String,
    @Body userProfile: UserProfileUpdate
  ): SMHResponse<Unit>

  /**
   * 创建群组邀请
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   * @param createInviteRequestToGroup 邀请信息
   */
  @PUT("user/v1/invite/{organizationId}/invite-to-group") suspend fun inviteToGroup(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body createInviteRequestToGroup: CreateInviteRequestToGroup
  ): SMHResponse<InviteCode>

  /**
   * 通过邀请码加入群组
   *
   * @param organizationId 组织ID
   * @param code 邀请码
   * @param userToken 用户凭证
   */
  @POST("user/v1/invite/{organizationId}/{code}/join-group") suspend fun joinGroup(
    @Path("organizationId") organizationId: Long,
    @Path("code") code: String,
    @Query("user_token") userToken: String
  ): SMHResponse<JoinResult>

  /**
   * 发送短信验证码 POST
   *
   * @param countryCode 国际电话区号
   * @param phoneNumber 手机号
   * @param type 验证码类型
   * @param captchaTicket 滑动验证码参数：ticket
   * @param captchaRandstr 滑动验证码参数：随机字符串
   * @param flag 滑动验证码参数：flag
   * @param client 平台类型
   */
  @POST("user/v1/sign-in/send-sms-code/{countryCode}/{phoneNumber}") suspend fun sendSmsCode(
    @Path("countryCode") countryCode: String,
    @Path("phoneNumber") phoneNumber: String,
    @Query("type") type: SendSmsCodeType,
    @Query("captcha_ticket") captchaTicket: String? = null,
    @Query("captcha_randstr") captchaRandstr: String? = null,
    @Query("flag") flag: Int? = 1,
    @Query("client") client: String = "mobile",
  ): SMHResponse<Unit>

  /**
   * 校验验证码,获取token
   *
   * @param countryCode 国际电话区号
   * @param phoneNumber 手机号
   * @param code 验证码
   * @param deviceId 设备Id
   * @param allowEdition （可选）
   * @param client 平台类型
   * @param captchaTicket 滑动验证码参数：ticket
   * @param captchaRandstr 滑动验证码参数：随机字符串
   * @param flag 滑动验证码参数：flag
   */
  @POST("user/v1/sign-in/verify-sms-code/{countryCode}/{phoneNumber}/{code}") suspend fun verifySmsCode(
    @Path("countryCode") countryCode: String,
    @Path("phoneNumber") phoneNumber: String,
    @Path("code") code: String,
    @Query("device_id") deviceId: String? = null,
    @Query("allow_edition") allowEdition: Int? = null,
    @Query("client") client: String = "mobile",
    @Query("captcha_ticket") captchaTicket: String? = null,
    @Query("captcha_randstr") captchaRandstr: String? = null,
    @Query("flag") flag: Int? = 1,
  ): SMHResponse<LoginIdentity>

  /**
   * 官网免登注册 POST
   *
   * @param deviceId 设备id
   * @param captchaTicket 滑动验证码参数：ticket
   * @param captchaRandstr 滑动验证码参数：随机字符串
   * @param userToken 用户token
   * @param checkOnly 是否只校验，默认0
   */
  @POST("user/v1/sign-in/register-official-free") suspend fun verifySmsCodeOfficialFree(
    @Query("device_id") deviceId: String? = null,
    @Query("captcha_ticket") captchaTicket: String? = null,
    @Query("captcha_randstr") captchaRandstr: String? = null,
    @Query("user_token") userToken: String,
    @Query("check_only") checkOnly: Int? = 0,
    @Body registerOfficialFreeRequest: RegisterOfficialFreeRequest
  ): SMHResponse<LoginIdentity>

  /**
   * 是否能官网免登跳转 GET
   *
   * @param userToken 用户token
   */
  @GET("user/v1/sign-in/check-official-free") suspend fun checkOfficialFree(@Query("user_token") userToken: String): SMHResponse<Unit>

  /**
   * 退出登陆 POST
   *
   * @param userToken 用户token
   */
  @POST("user/v1/sign-out") suspend fun signOut(@Query("user_token") userToken: String): SMHResponse<Unit>

  /**
   * 获取第三方登录协议
   */
  @GET("user/v1/sign-in/sso-protocol/{corpId}") suspend fun getSsoProtocol(@Path("corpId") corpId: String): SMHResponse<SsoProtocolList>

  /**
   * 第三方登录地址获取
   *
   * @param corpId 企业ID
   * @param ssoWay （可选）登录方式
   */
  @GET("user/v1/sign-in/sso-login-redirect/{corpId}?from=android&auto_redirect=false") suspend fun getSsoUrl(
    @Path("corpId") corpId: String,
    @Query("sso_way") ssoWay: String? = null
  ): SMHResponse<SsoUrlBean>

  /**
   * 校验第三方登录凭证
   *
   * @param corpId 企业ID
   * @param credential 登录凭证
   * @param ssoWay （可选）登录方式
   * @param type 类型
   */
  @POST("user/v1/sign-in/verify-account-login/{corpId}") suspend fun verifySsoCode(
    @Path("corpId") corpId: String,
    @Query("credential") credential: String,
    @Query("sso_way") ssoWay: String? = null,
    @Query("type") type: String = "sso"
  ): SMHResponse<LoginIdentity>

  /**
   * 按域名获取Yufu登录入口
   */
  @GET("user/v1/sign-in/yufu-endpoint/{domain}") suspend fun getYufuEndpointByDomain(
    @Path("domain") domain: String? = null,
    @Query("type") type: String = "domain",
    @Query("auto_redirect") autoRedirect: Boolean = true,
    @Query("from") from: String = "android",
  ): SMHResponse<Unit>

  /**
   * 按租户获取Yufu登录入口
   */
  @GET("user/v1/sign-in/yufu-endpoint/{tenantName}") suspend fun getYufuEndpointByTenant(
    @Path("tenantName") tenantName: String? = null,
    @Query("type") type: String = "tenantName",
    @Query("auto_redirect") autoRedirect: Boolean = true,
    @Query("from") from: String = "android",
  ): SMHResponse<Unit>

  /**
   * 校验Yufu登录code
   */
  @POST("user/v1/sign-in/verify-yufu-code/{tenantName}/{code}") suspend fun verifyYufuCode(
    @Path("tenantName") tenantName: String,
    @Path("code") code: String,
    @Query("type") type: String = "tenantName",
    @Query("country_code") countryCode: String? = null,
    @Query("phone_number") phoneNumber: String? = null,
    @Query("sms_code") smsCode: String? = null,
    @Query("device_id") deviceId: String? = null,
    @Query("allow_edition") allowEdition: Int? = null,
    @Query("auth_type") authType: String = "mobile",
  ): SMHResponse<LoginIdentity>

  /**
   * 解绑Yufu授权 DELETE
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @DELETE("user/v1/yufu/{organizationId}/auth") suspend fun unbindYufuAuth(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 校验微信扫码 POST
   *
   * @param code 微信扫码
   * @param countryCode 国际电话区号
   * @param phoneNumber 手机号
   * @param smsCode 验证码
   * @param deviceId 设备Id
   * @param allowEdition （可选）
   * @param authType 授权类型，默认mobile
   * @param client 平台类型
   */
  @POST("user/v1/sign-in/verify-wechat-code/{code}") suspend fun verifyWechatCode(
    @Path("code") code: String,
    @Query("country_code") countryCode: String? = null,
    @Query("phone_number") phoneNumber: String? = null,
    @Query("sms_code") smsCode: String? = null,
    @Query("device_id") deviceId: String? = null,
    @Query("allow_edition") allowEdition: Int? = null,
    @Query("auth_type") authType: String = "mobile",
    @Query("client") client: String = "mobile"
  ): SMHResponse<LoginIdentity>

  /**
   * 微信扫码授权
   *
   * @param organizationId 组织ID
   * @param authCode 微信扫码授权返回的临时授权码
   * @param userToken 用户凭证
   * @param authType 授权类型，默认mobile
   */
  @GET("user/v1/wechat/{organizationId}/auth") suspend fun wechatAuth(
    @Path("organizationId") organizationId: Long,
    @Query("auth_code") authCode: String,
    @Query("user_token") userToken: String,
    @Query("auth_type") authType: String = "mobile"
  ): SMHResponse<UserProfile>

  /**
   * 检查微信授权状态
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   * @param authType 授权类型，默认mobile
   */
  @GET("user/v1/wechat/{organizationId}/check-auth") suspend fun wechatCheckAuth(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Query("auth_type") authType: String = "mobile"
  ): SMHResponse<WechatCheckAuthResult>

  /**
   * 解绑微信 DELETE
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @DELETE("user/v1/wechat/{organizationId}/auth") suspend fun unbindWechatAuth(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 发送更新手机号验证码 POST
   *
   * @param countryCode 国际电话区号
   * @param phoneNumber 待绑定的有效手机号
   * @param userToken 用户凭证
   * @param captchaTicket 滑动验证码参数：ticket
   * @param captchaRandstr 滑动验证码参数：随机字符串
   */
  @POST("user/v1/update-phone/send-sms-code/{countryCode}/{phoneNumber}") suspend fun updatePhoneSendCode(
    @Path("countryCode") countryCode: String,
    @Path("phoneNumber") phoneNumber: String,
    @Query("user_token") userToken: String,
    @Query("captcha_ticket") captchaTicket: String? = null,
    @Query("captcha_randstr") captchaRandstr: String? = null,
  ): SMHResponse<SendSmsCode>

  /**
   * 校验更新手机号验证码 POST
   *
   * @param countryCode 国际电话区号
   * @param phoneNumber 待绑定的有效手机号
   * @param code 验证码
   * @param userToken 用户凭证
   */
  @POST("user/v1/update-phone/verify-sms-code/{countryCode}/{phoneNumber}/{code}") suspend fun updatePhoneVerifyCode(
    @Path("countryCode") countryCode: String, @Path("phoneNumber") phoneNumber: String, @Path("code") code: String, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 扫码登录：连接二维码
   *
   * @param organizationId 组织ID
   * @param code 二维码
   * @param userToken 用户凭证
   */
  @POST("user/v1/qr-code/{organizationId}/connect/{code}") suspend fun verifyLoginQRCode(
    @Path("organizationId") organizationId: Long,
    @Path("code") code: String,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 扫码登录：确认登录
   *
   * @param organizationId 组织ID
   * @param code 二维码
   * @param userToken 用户凭证
   */
  @POST("user/v1/qr-code/{organizationId}/login/{code}") suspend fun confirmLoginQRCode(
    @Path("organizationId") organizationId: Long,
    @Path("code") code: String,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 扫码登录：取消登录
   *
   * @param organizationId 组织ID
   * @param code 二维码
   * @param userToken 用户凭证
   */
  @POST("user/v1/qr-code/{organizationId}/cancel/{code}") suspend fun cancelLoginQRCode(
    @Path("organizationId") organizationId: Long,
    @Path("code") code: String,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 获取消息列表
   *
   * @param organizationId 组织ID
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param type 消息类型
   * @param readState 已读状态
   * @param userToken 用户凭证
   */
  @GET("user/v1/message/{organizationId}") suspend fun listMessages(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("type") type: MessageType?,
    @Query("read_state") readState: ReadState?,
    @Query("user_token") userToken: String
  ): SMHResponse<GetMessagesResult>

  /**
   * Marker-paged form of listMessages on the same path. page and page_size are replaced by marker
   * and limit; type and read_state stay required. A null marker omits the parameter and so asks
   * for the first page. A null eTag omits If-None-Match.
   */
  @GET("user/v1/message/{organizationId}") suspend fun listMessagesWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query("limit") limit: Int? = null, // 每页数量
    @Query("type") type: MessageType?,
    @Query("read_state") readState: ReadState?,
    @Query("user_token") userToken: String
  ): SMHResponse<GetMessagesResult>

  /**
   * 清空消息列表
   *
   * @param organizationId 组织ID
   * @param type 消息类型
   * @param userToken 用户凭证
   */
  @POST("user/v1/message/{organizationId}/delete") suspend fun clearMessages(
    @Path("organizationId") organizationId: Long,
    @Query("type") type: MessageType,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 删除消息
   *
   * @param organizationId 组织ID
   * @param messageId 消息ID
   * @param userToken 用户凭证
   */
  @DELETE("user/v1/message/{organizationId}/{messageId}") suspend fun deleteMessage(
    @Path("organizationId") organizationId: Long, @Path("messageId") messageId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 设置消息已读状态
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @PUT("user/v1/message/{organizationId}/read") suspend fun markMessagesHasRead(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body messageIds: List<Long>
  ): SMHResponse<Unit>

  /**
   * 全部设置为已读
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @PUT("user/v1/message/{organizationId}/read?all") suspend fun markAllMessagesHasRead(
    @Path("organizationId") organizationId: Long,
    @Query("type") type: MessageType,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 组织登入
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @POST("user/v1/organization/{organizationId}") suspend fun loginOrganization(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 获取关联授权目录
   *
   * @param organizationId 组织ID
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param userToken 用户凭证
   */
  @GET("user/v1/authority/{organizationId}/related-authorization-directory") suspend fun relatedAuthorizationDirectory(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectoryContents>

  /**
   * Marker-paged form of relatedAuthorizationDirectory. It keeps the order_by and order_by_type
   * keys of the paged form, and both stay optional.
   */
  @GET("user/v1/authority/{organizationId}/related-authorization-directory") suspend fun relatedAuthorizationDirectoryWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query("limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectoryContents>

  /**
   * 获取授权给我的目录
   *
   * @param organizationId 组织ID
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param userToken 用户凭证
   */
  @GET("user/v1/authority/{organizationId}/received-authorization-directory") suspend fun getAuthorizedToMeDirectory(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: OrderType,
    @Query("order_by_type") orderByType: OrderDirection,
    @Query("user_token") userToken: String
  ): SMHResponse<AuthorizedContent>

  /**
   * Marker-paged form of getAuthorizedToMeDirectory. Here the sort keys are orderBy and
   * orderByType and both are optional, while the paged form sends order_by and order_by_type and
   * requires them. A null marker omits the parameter and so asks for the first page. If-None-Match
   * is added only when eTag is non-null.
   */
  @GET("user/v1/authority/{organizationId}/received-authorization-directory") suspend fun getAuthorizedToMeDirectoryWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query("limit") limit: Int? = null, // 每页数量
    @Query("orderBy") orderBy: OrderType? = null,
    @Query("orderByType") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<AuthorizedContent>

  /**
   * 最近文件列表
   *
   * @param organizationId 组织ID
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param userToken 用户凭证
   */
  @GET("user/v1/directory/{organizationId}/recently-used") suspend fun getRecentlyUsed(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query(value = "order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectoryContents>

  /**
   * Marker-paged form of getRecentlyUsed. Sorting keeps the order_by and order_by_type keys and is
   * omitted when null.
   */
  @GET("user/v1/directory/{organizationId}/recently-used") suspend fun getRecentlyUsedWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query("limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
    @Query("keyword") keyword: String? = null
  ): SMHResponse<DirectoryContents>

  /**
   * 与我相关列表
   *
   * @param organizationId 组织ID
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param userToken 用户凭证
   */
  @GET("user/v1/directory/{organizationId}/related-to-me") suspend fun getRelatedToMe(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectoryContents>

  /**
   * Marker-paged form of getRelatedToMe with the same sort keys. marker, limit and eTag are each
   * left out when null.
   */
  @GET("user/v1/directory/{organizationId}/related-to-me") suspend fun getRelatedToMeWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectoryContents>

  /**
   * 文件详情
   *
   * @param organizationId 组织ID
   * @param spaceId 空间ID
   * @param filesPath 路径
   * @param userToken 用户凭证
   */
  @POST("user/v1/directory/{organizationId}/{spaceId}/detail") suspend fun getFileDetails(
    @Path("organizationId") organizationId: Long,
    @Path("spaceId") spaceId: String,
    @Query("user_token") userToken: String,
    @Body filesPath: List<FileId>
  ): SMHResponse<List<MediaContent>>

  /**
   * 目录详情
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   * @param directoryDetailRequest 请求参数
   */
  @POST("user/v1/directory/{organizationId}/detail") suspend fun getDirectoryDetails(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body directoryDetailRequest: DirectoryDetailRequest
  ): SMHResponse<DirectoryDetailContents>

  /**
   * 文件历史版本列表
   *
   * @param organizationId 组织ID
   * @param spaceId 空间ID
   * @param dirPath 文件路径
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param spaceOrgId 空间所属组织ID
   * @param userToken 用户凭证
   */
  @GET("user/v1/history/{organizationId}/{spaceId}/history-list/{dirPath}") suspend fun getFileHistories(
    @Path("organizationId") organizationId: Long,
    @Path("spaceId") spaceId: String,
    @Path("dirPath") dirPath: String,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: OrderType,
    @Query("order_by_type") orderByType: OrderDirection,
    @Query("space_org_id") spaceOrgId: Long?,
    @Query("user_token") userToken: String
  ): SMHResponse<HistoryMediaContent>

  @GET("user/v1/history/{organizationId}/{spaceId}/history-list/{dirPath}") suspend fun getFileHistoriesWithMarker(
    @Path("organizationId") organizationId: Long,
    @Path("spaceId") spaceId: String,
    @Path("dirPath") dirPath: String,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query("limit") limit: Int? = null, // 每页数量
    @Query("orderBy") orderBy: OrderType? = null,
    @Query("orderByType") orderByType: OrderDirection? = null,
    @Query("space_org_id") spaceOrgId: Long?,
    @Query("user_token") userToken: String
  ): SMHResponse<HistoryMediaContent>

  /**
   * 检查文件是否已收藏
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @POST("user/v1/favorite/{organizationId}/check-favorite") suspend fun checkFavorites(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body items: List<FavoriteRequestItem>
  ): SMHResponse<List<FavoriteResultItem>>

  /**
   * 获取工作台动态
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @POST("user/v1/dynamic/{organizationId}/workbench-list") suspend fun listWorkbenchDynamic(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body request: WorkbenchDynamicRequest
  ): SMHResponse<WorkbenchDynamicResult>

  /**
   * 获取动态列表
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @POST("user/v1/dynamic/{organizationId}/list") suspend fun listDynamic(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body getDynamicRequest: GetDynamicRequest
  ): SMHResponse<GetDynamicResult>

  /**
   * 根据searchId获取更多动态
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @GET("user/v1/dynamic/{organizationId}/{searchId}") suspend fun listDynamicBySearchId(
    @Path("organizationId") organizationId: Long,
    @Path("searchId") searchId: String,
    @Query("marker") marker: Long? = null,
    @Query("space_org_id") spaceOrgId: Long? = null,
    @Query("user_token") userToken: String,
  ): SMHResponse<GetDynamicResult>

  /**
   * 文件收藏
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @PUT("user/v1/favorite/{organizationId}") suspend fun favoriteFile(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body item: FavoriteRequestItem
  ): SMHResponse<FavoriteResult>

  /**
   * 取消收藏
   *
   * @param organizationId 组织ID
   * @param unFavoriteIds 收藏id英文逗号分割
   * @param userToken 用户凭证
   */
  @DELETE("user/v1/favorite/{organizationId}/{favoriteIds}") suspend fun unFavoriteFiles(
    @Path("organizationId") organizationId: Long, @Path("favoriteIds") unFavoriteIds: String, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 收藏列表
   *
   * @param organizationId 组织ID
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param userToken 用户凭证
   */
  @GET("user/v1/favorite/{organizationId}") suspend fun getFavoriteFiles(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: OrderType,
    @Query("order_by_type") orderByType: OrderDirection,
    @Query("user_token") userToken: String
  ): SMHResponse<FavoriteContents>

  /**
   * Marker-paged form of getFavoriteFiles. Sorting is sent under orderBy and orderByType, unlike
   * the order_by keys of the paged form, and can be left out. A null eTag omits the If-None-Match
   * header.
   */
  @GET("user/v1/favorite/{organizationId}") suspend fun getFavoriteFilesWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query(value = "orderBy") orderBy: OrderType? = null,
    @Query("orderByType") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
    @Query("keyword") keyword: String? = null
  ): SMHResponse<FavoriteContents>

  /**
   * 组织用量
   *
   * @param organizationId 组织ID
   * @param userToken 用户凭证
   */
  @GET("user/v1/organization/{organizationId}/usage") suspend fun getOrganizationUsage(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<OrganizationUsage>

  /**
   * 初始化头像上传 PUT
   *
   * @param ext 文件后缀名
   */
  @PUT("user/v1/file/avatar") suspend fun initUploadAvatar(
    @Query("ext") ext: String, @Query("user_token") userToken: String
  ): SMHResponse<InitUploadAvatar>

  /**
   * 确认上传头像 POST
   *
   * @param filePath 头像文件路径
   */
  @POST("user/v1/file/avatar/{filePath}") suspend fun confirmUploadAvatar(
    @Path("filePath") filePath: String, @Query("user_token") userToken: String
  ): SMHResponse<UpdateAvatarResponse>

  /**
   * paas 获取分享摘要信息 GET
   *
   * @param libraryId 媒体库ID
   * @param shareId 分享ID
   */
  @GET("api/v1/share/{libraryId}/{shareId}?abstract") suspend fun paasGetShareUrlDetail(
    @Path("libraryId") libraryId: String, @Path("shareId") shareId: String, @Query("access_token") accessToken: String?
  ): SMHResponse<ShareUrlDetail>

  /* paas 分享文件详情 */
  @GET("api/v1/share/{libraryId}/{shareId}") suspend fun paasGetSharedDirectoryDetail(
    @Path("libraryId") libraryId: String, @Path("shareId") shareId: String, @Query("access_token") accessToken: String?
  ): SMHResponse<PaasSharedDirectoryDetail>

  /**
   * paas 获取空间用量 GET
   *
   * @param libraryId 媒体库ID
   * @param spaceIds 空间ID列表
   * @param userId 用户ID
   * @param accessToken accessToken
   */
  @GET("api/v1/usage/{libraryId}/{spaceIds}") suspend fun paasGetSpaceUsage(
    @Path("libraryId") libraryId: String, @Path("spaceIds") spaceIds: String, @Query("user_id") userId: String, @Query("access_token") accessToken: String?
  ): SMHResponse<List<OrganizationUsage>>

  /**
   * paas 分享 POST
   *
   * @param libraryId 媒体库ID
   * @param shares 分享列表
   */
  @POST("api/v1/share/{libraryId}") suspend fun paasShareDirectory(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String, @Body shares: PaaSShareMediaRequest
  ): SMHResponse<PaaSShareMediaResult>

  /**
   * paas 禁用分享 POST
   *
   * @param libraryId 媒体库ID
   * @param shareIdList 分享标识列表（英文逗号拼接的多个分享）
   */
  @POST("api/v1/share/{libraryId}/{shareIdList}?disable") suspend fun paasDisabledShare(
    @Path("libraryId") libraryId: String, @Path("shareIdList") shareIdList: String, @Query("access_token") accessToken: String?
  ): SMHResponse<Unit>

  /**
   * paas 删除分享 DELETE
   *
   * @param libraryId 媒体库ID
   * @param shareId 分享标识
   */
  @DELETE("api/v1/share/{libraryId}/{shareId}") suspend fun paasDeleteShares(
    @Path("libraryId") libraryId: String, @Path("shareId") shareId: String, @Query("access_token") accessToken: String?
  ): SMHResponse<Unit>

  /**
   * paas 获取分享列表
   *
   * @param libraryId 媒体库ID
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   */
  @GET("api/v1/share/{libraryId}/list") suspend fun paasListSharedDirectoryWithMarker(
    @Path("libraryId") libraryId: String,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("access_token") accessToken: String?
  ): SMHResponse<PaaSGetShareDirectoriesResult>

  /**
   * paas 校验短信验证码登录 POST
   *
   * @param libraryId 媒体库ID
   * @param verifySmsCodeRequest 验证码请求体
   */
  @POST("api/v1/user/{libraryId}") suspend fun paasVerifySmsCode(
    @Path("libraryId") libraryId: String,
    @Query("sign_in") signIn: String = "phone-number",
    @Query("auto_sign_up") autoSignUp: Boolean = true,
    @Query("client_id") clientId: String? = null,
    @Query("access_token") accessToken: String? = null,
    @Body verifySmsCodeRequest: VerifySmsCodeRequest
  ): SMHResponse<PaaSLoginIdentity>

  /**
   * paas 更新用户信息
   *
   * @param libraryId 媒体库ID
   * @param userProfile 用户信息
   */
  @POST("api/v1/user/{libraryId}/current") suspend fun passUpdateUserProfile(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String?, @Body userProfile: UserProfileUpdate
  ): SMHResponse<Unit>

  /**
   * paas 获取当前用户信息
   *
   * @param libraryId 媒体库ID
   */
  @GET("api/v1/user/{libraryId}/current?info") suspend fun paasGetUser(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String?
  ): SMHResponse<PaaSUserProfile>

  /**
   * paas 确认头像上传 POST
   *
   * @param libraryId 媒体库ID
   * @param updateAvatarRequest 头像信息
   */
  @POST("api/v1/user/{libraryId}/current/avatar?complete") suspend fun paasConfirmUploadAvatar(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String?, @Body updateAvatarRequest: UpdateAvatarRequest
  ): SMHResponse<UpdateAvatarResponse>

  /**
   * paas 初始化头像上传 PUT
   *
   * @param ext 文件后缀名
   */
  @PUT("api/v1/user/{libraryId}/current/avatar") suspend fun paasInitUploadAvatar(
    @Path("libraryId") libraryId: String, @Query("ext") ext: String, @Query("access_token") accessToken: String?
  ): SMHResponse<InitUploadAvatar>

  /* paas 获取收藏目录 */
  @GET("api/v1/favorite/{libraryId}/list") suspend fun paasGetFavoriteFilesWithMarker(
    @Path("libraryId") libraryId: String,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query(value = "order_by") orderBy: OrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query(value = "with_path") withPath: Int = 1,
    @Query("access_token") accessToken: String?
  ): SMHResponse<FavoriteContents>

  /**
   * paas 收藏文件
   *
   * @param libraryId 媒体库ID
   * @param accessToken accessToken
   */
  @POST("api/v1/favorite/{libraryId}") suspend fun paasFavoriteFile(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String?, @Body item: PaaSFavoriteRequestItem
  ): SMHResponse<FavoriteResult>

  /**
   * paas 取消收藏
   *
   * @param libraryId 媒体库ID
   * @param accessToken accessToken
   */
  @POST("api/v1/favorite/{libraryId}/?cancel") suspend fun paasUnFavoriteFiles(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String?, @Body item: PaaSFavoriteRequestItem
  ): SMHResponse<Unit>

  /**
   * paas 更新手机号 POST
   *
   * @param libraryId 媒体库ID
   * @param verifySmsCodeRequest 验证码请求体
   */
  @POST("api/v1/user/{libraryId}/current?phone-number") suspend fun paasUpdatePhoneVerifyCode(
    @Path("libraryId") libraryId: String, @Query("access_token") accessToken: String?, @Body verifySmsCodeRequest: VerifySmsCodeRequest
  ): SMHResponse<Unit>

  /**
   * paas 发送短信验证码 POST
   *
   * @param libraryId 媒体库ID
   * @param smsCode 验证码类型
   * @param sendSmsCodeRequest 请求体
   */
  @POST("api/v1/user/{libraryId}") suspend fun paasSendSmsCode(
    @Path("libraryId") libraryId: String,
    @Query("sms_code") smsCode: SendSmsCodeType,
    @Query("auto_sign_up") autoSignUp: Boolean = true,
    @Query("client") client: String = "mobile",
    @Query("access_token") accessToken: String? = null,
    @Body sendSmsCodeRequest: SendSmsCodeRequest
  ): SMHResponse<Unit>

  /**
   * paas 修改分享信息 PUT
   *
   * @param libraryId 空间ID
   * @param shareId 分享ID
   * @param updateShare 分享更新信息
   */
  @PUT("api/v1/share/{libraryId}/{shareId}") suspend fun paasUpdateShareInfo(
    @Path("libraryId") libraryId: String, @Path("shareId") shareId: String, @Query("access_token") accessToken: String?, @Body updateShare: UpdateShareInfoRequest
  ): SMHResponse<Unit>

  /**
   * paas 校验分享提取码 POST
   *
   * @param libraryId 媒体库ID
   * @param shareId 分享ID
   * @param extractionCode 提取码
   */
  @POST("api/v1/share/{libraryId}/{shareId}?verify") suspend fun paasVerifyShareExtractionCode(
    @Path("libraryId") libraryId: String,
    @Path("shareId") shareId: String,
    @Query("extraction_code") extractionCode: String,
    @Query("access_token") accessToken: String?
  ): SMHResponse<VerifyShareExtractionCodeResult>

  /**
   * paas 获取客户配置 GET
   *
   * @param packageName 包名
   */
  @GET("api/v1/customer-config/{packageName}") suspend fun paasCustomerConfig(@Path("packageName") packageName: String): SMHResponse<
    PaaSCustomerConfig
    >

  /**
   * 获取目录额外信息
   *
   * @param organizationId 组织id
   * @param userToken 用户token
   * @param request 请求参数列表
   */
  @POST("user/v1/directory/{organizationId}/list/extra-info") suspend fun getDirectoryExtraInfos(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String?,
    @Body request: List<DirectoryExtraInfoRequestItem>
  ): SMHResponse<List<DirectoryExtraInfo>>

  /**
   * 获取团队分享列表
   *
   * @param organizationId 组织id
   * @param page 分页起始点
   * @param pageSize 分页个数
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param userToken userToken
   */
  @GET("user/v1/share/{organizationId}/list") suspend fun listSharedDirectory(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: OrderType?,
    @Query("order_by_type") orderByType: OrderDirection?,
    @Query("user_token") userToken: String
  ): SMHResponse<GetShareDirectoriesResult>

  /**
   * Marker-paged form of listSharedDirectory. Sort keys are orderBy and orderByType and are
   * optional here, while the paged form requires order_by and order_by_type. A null marker omits
   * the parameter and so asks for the first page.
   */
  @GET("user/v1/share/{organizationId}/list") suspend fun listSharedDirectoryWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("orderBy") orderBy: OrderType? = null,
    @Query("orderByType") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
    @Query("keyword") keyword: String? = null
  ): SMHResponse<GetShareDirectoriesResult>

  /**
   * 获取组织分享列表
   *
   * @param organizationId 组织id
   * @param page 分页页码
   * @param pageSize 分页数量
   * @param orderBy 排序类型
   * @param orderByType 排序方式
   * @param name 分享名称
   * @param expireTimeStart 过期时间起点
   * @param expireTimeEnd 过期时间终点
   * @param userFilter 用户筛选
   * @param userToken userToken
   */
  @GET("user/v1/organization/{organizationId}/share-list") suspend fun organizationShareList(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("order_by") orderBy: OrganizationShareListOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("name") name: String? = null,
    @Query("expire_time_start") expireTimeStart: String? = null,
    @Query("expire_time_end") expireTimeEnd: String? = null,
    @Query("user_filter") userFilter: String? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<OrganizationShareList>

  /**
   * 删除分享
   *
   * @param organizationId 组织id
   * @param shareIds 分享id列表
   * @param userToken userToken
   */
  @POST("user/v1/share/{organizationId}/delete") suspend fun deleteShares(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body shareIds: List<Long>
  ): SMHResponse<Unit>

  /**
   * 禁用分享
   *
   * @param organizationId 组织id
   * @param shareId 分享id
   * @param userToken userToken
   */
  @POST("user/v1/share/{organizationId}/disabled/{shareId}") suspend fun disabledShare(
    @Path("organizationId") organizationId: Long, @Path("shareId") shareId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 获取分享详细信息
   *
   * @param organizationId 组织id
   * @param shareId 分享id
   * @param userToken userToken
   */
  @GET("user/v1/share/{organizationId}/detail/{shareId}") suspend fun getSharedDirectoryDetail(
    @Path("organizationId") organizationId: Long, @Path("shareId") shareId: Long, @Query("user_token") userToken: String
  ): SMHResponse<SharedDirectoryDetail>

  /**
   * 获取分享链接信息
   *
   * @param shareId 分享id
   * @param userToken userToken
   */
  @GET("user/v1/share/url-detail/{shareId}") suspend fun getShareUrlDetail(
    @Path("shareId") shareId: Long, @Query("user_token") userToken: String
  ): SMHResponse<ShareUrlDetail>

  /**
   * 修改文件外链分享
   *
   * @param organizationId 组织id
   * @param shareId 分享id
   * @param updateShare 请求参数
   * @param userToken userToken
   */
  @POST("user/v1/share/{organizationId}/update/{shareId}") suspend fun updateShareInfo(
    @Path("organizationId") organizationId: Long,
    @Path("shareId") shareId: Long,
    @Query("user_token") userToken: String,
    @Body updateShare: UpdateShareInfoRequest
  ): SMHResponse<UpdateShareInfoResult>

  /**
   * 校验分享提取码
   *
   * @param shareId 分享id
   * @param extractionCode 提取码
   * @param userToken userToken
   */
  @GET("user/v1/share/verify-extraction-code/{shareId}") suspend fun verifyShareExtractionCode(
    @Path("shareId") shareId: Long, @Query("extractionCode") extractionCode: String, @Query("user_token") userToken: String
  ): SMHResponse<VerifyShareExtractionCodeResult>

  /**
   * Unlike verifyShareExtractionCode, this call takes no user_token and returns a SpaceIdentity.
   * The share is addressed by a string token in the path; the parameter named code is bound to
   * shareToken. The code is sent under extraction_code rather than extractionCode.
   */
  @GET("user/v1/share/verify-extraction-code/{shareToken}") suspend fun verifyExtractionCode(
    @Path("shareToken") code: String, @Query("extraction_code") extractionCode: String?
  ): SMHResponse<SpaceIdentity>

  /**
   * 创建分享
   *
   * @param organizationId 组织id
   * @param shares 请求参数列表
   * @param userToken userToken
   */
  @POST("user/v1/share/{organizationId}") suspend fun shareDirectory(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body shares: ShareMediaRequest
  ): SMHResponse<ShareMediaResult>

  /**
   * 用户转存分享资料
   *
   * @param request 请求参数
   * @param userToken userToken
   */
  @POST("user/v1/store") suspend fun userStore(
    @Query("user_token") userToken: String, @Body request: UserStoreRequest
  ): SMHResponse<UserStoreResult>

  /**
   * 用户获取分享资料
   *
   * @param code 分享码
   * @param userToken userToken
   * @param accessToken accessToken
   */
  @GET("user/v1/store/{code}") suspend fun getShareLinkSelectedItems(
    @Path("code") code: String,
    @Query("user_token") userToken: String?,
    @Query("access_token") accessToken: String,
  ): SMHResponse<ShareStoreList>

  /**
   * 恢复病毒检测文件
   *
   * @param organizationId 组织id
   * @param request 请求参数
   * @param userToken userToken
   */
  @POST("user/v1/virus-detection/{organizationId}/restore") suspend fun restoreVirusDetection(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body request: RestoreVirusDetectionRequest
  ): SMHResponse<Unit>

  /**
   * 获取回收项详情
   *
   * @param organizationId 组织id
   * @param spaceId 空间id
   * @param recycledItemId 回收项id
   * @param userToken userToken
   * @param fileOrganizationId 空间所属组织ID
   */
  @GET("user/v1/recycled/{organizationId}/{spaceId}/{recycledItemId}?info") suspend fun getRecycledInfo(
    @Path("organizationId") organizationId: Long,
    @Path("spaceId") spaceId: String,
    @Path("recycledItemId") recycledItemId: Long,
    @Query("user_token") userToken: String,
    @Query("space_org_id") fileOrganizationId: Long?
  ): SMHResponse<RecycledDetail>

  /**
   * 获取文件详情
   *
   * @param organizationId 组织id
   * @param spaceId 空间id
   * @param path 文件路径
   * @param spaceOrgId 空间所属组织ID
   * @param userToken userToken
   */
  @GET("user/v1/directory/{organizationId}/{spaceId}/{path}?info") suspend fun getMediaInfo(
    @Path("organizationId") organizationId: Long,
    @Path("spaceId") spaceId: String,
    @Path("path") path: String,
    @Query("space_org_id") spaceOrgId: Long?,
    @Query("user_token") userToken: String
  ): SMHResponse<MediaDetail>

  /**
   * 获取目录权限
   *
   * @param organizationId 组织id
   * @param dirPath 目录路径
   * @param dirLibraryId 库ID
   * @param dirSpaceId 空间ID
   * @param spaceOrgId 空间所属组织ID
   * @param userToken userToken
   */
  @GET("user/v1/authority/{organizationId}/directory-authority/{dirPath}") suspend fun getDirectoryAuthority(
    @Path("organizationId") organizationId: Long,
    @Path("dirPath") dirPath: String,
    @Query("dirLibraryId") dirLibraryId: String,
    @Query("dirSpaceId") dirSpaceId: String,
    @Query("space_org_id") spaceOrgId: String,
    @Query("user_token") userToken: String,
  ): SMHResponse<List<DirectoryAuthority>>

  /**
   * 获取目录权限申请列表
   *
   * @param organizationId 组织id
   * @param type 列表类型
   * @param page 分页页码
   * @param pageSize 分页数量
   * @param userToken userToken
   */
  @GET("user/v1/authority/{organizationId}/apply/list") suspend fun listDirectoryAuthority(
    @Path("organizationId") organizationId: Long,
    @Query("type") type: DirectoryAuthorityListType,
    @Query("status") status: DirectoryAuthorityListStatus? = null,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("order_by") orderBy: DirectoryAuthorityListOrderBy? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
  ): SMHResponse<DirectoryAuthorityList>

  /**
   * Marker-paged form of listDirectoryAuthority. type is the only required filter; status and
   * sorting are omitted when null.
   */
  @GET("user/v1/authority/{organizationId}/apply/list") suspend fun listDirectoryAuthorityWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("type") type: DirectoryAuthorityListType,
    @Query("status") status: DirectoryAuthorityListStatus? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: DirectoryAuthorityListOrderBy? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
  ): SMHResponse<DirectoryAuthorityList>

  /**
   * 获取目录权限申请数量
   *
   * @param organizationId 组织id
   * @param type 列表类型
   * @param userToken userToken
   */
  @GET("user/v1/authority/{organizationId}/apply/list?total_number_info") suspend fun listDirectoryAuthorityTotalNum(
    @Path("organizationId") organizationId: Long,
    @Query("type") type: DirectoryAuthorityListType,
    @Query("status") status: DirectoryAuthorityListStatus? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectoryAuthorityTotalNum>

  /**
   * 申请目录权限
   *
   * @param organizationId 组织id
   * @param userToken userToken
   * @param request 请求参数
   */
  @PUT("user/v1/authority/{organizationId}/apply-directory-authority") suspend fun applyDirectoryAuthority(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body request: ApplyDirectoryAuthorityRequest
  ): SMHResponse<ApplyDirectoryAuthorityResult>

  /**
   * 检查目录权限申请
   *
   * @param organizationId 组织id
   * @param userToken userToken
   * @param request 请求参数
   */
  @POST("user/v1/authority/{organizationId}/check-directory-apply") suspend fun checkDirectoryApply(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body request: CheckDirectoryApplyRequest
  ): SMHResponse<List<CheckDirectoryApplyItem>>

  /**
   * 取消申请
   */
  @POST("user/v1/authority/{organizationId}/apply/{applyNo}?cancel") suspend fun cancelDirectoryAuthority(
    @Path("organizationId") organizationId: Long, @Path("applyNo") applyNo: String, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * The application number is passed as a string path segment, the same form used by
   * cancelDirectoryAuthority and the agree and disagree calls.
   */
  @GET("user/v1/authority/{organizationId}/apply/detail/{applyNo}") suspend fun detailDirectoryAuthority(
    @Path("organizationId") organizationId: Long, @Path("applyNo") applyNo: String, @Query("user_token") userToken: String
  ): SMHResponse<DirectoryAuthorityDetail>

  /**
   * 全局检索对象
   */
  @POST("user/v1/directory-search/{organizationId}/global") suspend fun initDirectorySearch(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body request: InitDirectorySearch
  ): SMHResponse<DirectorySearchContents>

  /**
   * 检索更多对象
   */
  @GET("user/v1/directory-search/{organizationId}/{searchId}") suspend fun searchDirectoryMore(
    @Path("organizationId") organizationId: Long,
    @Path("searchId") searchId: String,
    @Query("marker") marker: Long,
    @Query("spaceId") spaceId: String? = null,
    @Query("searchBy") searchBy: SearchByType? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<DirectorySearchContents>

  /**
   * 结束全局检索对象
   */
  @DELETE("user/v1/directory-search/{organizationId}/{searchId}") suspend fun deleteDirectorySearch(
    @Path("organizationId") organizationId: Long,
    @Path("searchId") searchId: String,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 初始化团队搜索
   *
   * @param organizationId 组织id
   * @param userToken userToken
   */
  @POST("user/v1/search/{organizationId}/team") suspend fun initSearchTeam(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Query("check_belonging_teams") withBelongingTeams: String? = null,
    @Body initTeamSearch: InitTeamSearch
  ): SMHResponse<TeamSearchContent>

  /**
   * 获取团队搜索结果
   *
   * @param organizationId 组织id
   * @param searchId 搜索id
   * @param marker 分页 marker
   * @param userToken userToken
   */
  @GET("user/v1/search/{organizationId}/team/{searchId}") suspend fun searchTeam(
    @Path("organizationId") organizationId: Long,
    @Path("searchId") searchId: String,
    @Query("marker") marker: Long,
    @Query("user_token") userToken: String,
    @Query("check_belonging_teams") withBelongingTeams: String? = null,
  ): SMHResponse<TeamSearchContent>

  /**
   * 结束团队搜索
   *
   * @param organizationId 组织id
   * @param searchId 搜索id
   * @param userToken userToken
   */
  @DELETE("user/v1/search/{organizationId}/{searchId}") suspend fun deleteSearchTeam(
    @Path("organizationId") organizationId: Long,
    @Path("searchId") searchId: String,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 查询组织下的所有用户
   *
   * @param organizationId 组织id
   * @param page 分页页码
   * @param pageSize 分页数量
   * @param orderBy 分页排序字段
   * @param orderByType 分页排序方式
   * @param userToken userToken
   */
  @GET("user/v1/user/{organizationId}") suspend fun searchUsers(
    @Path("organizationId") organizationId: Long,
    @Query("with_belonging_teams") withBelongingTeams: Int? = null,
    @Query("with_space_usage") withSpaceUsage: Int? = null,
    @Query("exclude_team_user") excludeTeamUser: Int? = null,
    @Query("keyword") keyword: String? = null,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("order_by") orderBy: GetUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<SearchUserContent>

  /**
   * Marker-paged form of searchUsers. The flag and filter parameters are identical and are omitted
   * when null. Paging switches from page and page_size to marker and limit.
   */
  @GET("user/v1/user/{organizationId}") suspend fun searchUsersWithMarker(
    @Path("organizationId") organizationId: Long,
    @Query("with_belonging_teams") withBelongingTeams: Int? = null,
    @Query("with_space_usage") withSpaceUsage: Int? = null,
    @Query("exclude_team_user") excludeTeamUser: Int? = null,
    @Query("keyword") keyword: String? = null,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: GetUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<SearchUserContent>

  /**
   * 查询团队下的所有用户
   *
   * @param organizationId 组织id
   * @param teamId 团队ID
   * @param page 分页页码
   * @param pageSize 分页数量
   * @param userToken userToken
   */
  @GET("user/v1/team/{organizationId}/{teamId}/user") suspend fun searchTeamUsers(
    @Path("organizationId") organizationId: Long,
    @Path("teamId") teamId: Long,
    @Query("with_belonging_teams") withBelongingTeams: Boolean = true,
    @Query("with_space_usage") withSpaceUsage: Boolean = false,
    @Query("keyword") keyword: String,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("user_token") userToken: String
  ): SMHResponse<SearchUserContent>

  /**
   * Marker-paged form of searchTeamUsers. keyword is non-null, so it is always sent, and an empty
   * string still goes out as an empty keyword value. Both boolean flags always go out as "true" or
   * "false" because they have non-null defaults.
   */
  @GET("user/v1/team/{organizationId}/{teamId}/user") suspend fun searchTeamUsersWithMarker(
    @Path("organizationId") organizationId: Long,
    @Path("teamId") teamId: Long,
    @Query("with_belonging_teams") withBelongingTeams: Boolean = true,
    @Query("with_space_usage") withSpaceUsage: Boolean = false,
    @Query("keyword") keyword: String,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("user_token") userToken: String
  ): SMHResponse<SearchUserContent>

  /**
   * 递归查询团队下的所有用户
   *
   * @param organizationId 组织id
   * @param teamId 团队ID
   * @param page 分页页码
   * @param pageSize 分页数量
   * @param orderBy 分页排序字段
   * @param orderByType 分页排序方式
   * @param userToken userToken
   */
  @GET("user/v1/team/{organizationId}/{teamId}/recursive-user") suspend fun searchTeamRecursiveUsers(
    @Path("organizationId") organizationId: Long,
    @Path("teamId") teamId: Long,
    @Query("keyword") keyword: String? = null,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("order_by") orderBy: GetUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<SearchSimpleUserContent>

  /**
   * Marker-paged form of searchTeamRecursiveUsers. keyword, sorting and limit are omitted when
   * null, and the result type is the same SearchSimpleUserContent.
   */
  @GET("user/v1/team/{organizationId}/{teamId}/recursive-user") suspend fun searchTeamRecursiveUsersWithMarker(
    @Path("organizationId") organizationId: Long,
    @Path("teamId") teamId: Long,
    @Query("keyword") keyword: String? = null,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: GetUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<SearchSimpleUserContent>

  /**
   * 查询当前组织的所有临时用户
   *
   * @param organizationId 组织id
   * @param keyword 搜索关键字
   * @param page 分页页码
   * @param pageSize 分页数量
   * @param orderBy 分页排序字段
   * @param orderByType 分页排序方式
   * @param userToken userToken
   */
  @GET("user/v1/temporary/{organizationId}") suspend fun searchTemporaryUsers(
    @Path("organizationId") organizationId: Long,
    @Query("keyword") keyword: String? = null,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("order_by") orderBy: GetUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<SearchUserContent>

  /**
   * 群组更新
   */
  @POST("user/v1/group/{organizationId}/{groupId}") suspend fun updateGroup(
    @Path("organizationId") organizationId: Long,
    @Path("groupId") groupId: Long,
    @Query("user_token") userToken: String,
    @Body updateGroupRequest: UpdateGroupRequest
  ): SMHResponse<Unit>

  /**
   * 删除群组
   */
  @DELETE("user/v1/group/{organizationId}/{groupId}") suspend fun deleteGroup(
    @Path("organizationId") organizationId: Long, @Path("groupId") groupId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 退出群组
   */
  @POST("user/v1/group/{organizationId}/{groupId}/exit") suspend fun exitGroup(
    @Path("organizationId") organizationId: Long, @Path("groupId") groupId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 创建群组
   */
  @PUT("user/v1/group/{organizationId}") suspend fun createGroup(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body createGroupRequest: CreateGroupRequest
  ): SMHResponse<CreateGroupResult>

  /**
   * 查询群组详情
   */
  @GET("user/v1/group/{organizationId}/{groupId}") suspend fun getGroup(
    @Path("organizationId") organizationId: Long, @Path("groupId") groupId: Long, @Query("user_token") userToken: String
  ): SMHResponse<GroupContent>

  /**
   * 查询用户所拥有的群组数量
   */
  @GET("user/v1/group/{organizationId}/owner-group-count/{userIds}") suspend fun ownerGroupCount(
    @Path("organizationId") organizationId: Long, @Path("userIds") userIds: String, @Query("user_token") userToken: String
  ): SMHResponse<List<OwnerGroupCount>>

  /**
   * 查询群组内用户
   */
  @GET("user/v1/group/{organizationId}/{groupId}/user") suspend fun getGroupUsers(
    @Path("organizationId") organizationId: Long,
    @Path("groupId") groupId: Long,
    @Query("keyword") keyword: String? = null,
    @Query("page") page: Int,
    @Query("page_size") pageSize: Int,
    @Query("order_by") orderBy: GetGroupUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
    @Query("with_external_user") withExternalUser: Int? = null,
  ): SMHResponse<GetGroupUsersResult>

  /**
   * Marker-paged form of getGroupUsers. It does not declare with_external_user, so that filter
   * cannot be set through this method.
   */
  @GET("user/v1/group/{organizationId}/{groupId}/user") suspend fun getGroupUsersWithMarker(
    @Path("organizationId") organizationId: Long,
    @Path("groupId") groupId: Long,
    @Query("keyword") keyword: String? = null,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: GetGroupUsersOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<GetGroupUsersResult>

  /**
   * 编辑群组用户
   */
  @POST("user/v1/group/{organizationId}/{groupId}/user") suspend fun modifyGroupUsers(
    @Path("organizationId") organizationId: Long,
    @Path("groupId") groupId: Long,
    @Query("user_token") userToken: String,
    @Body groupUsers: GroupUsers
  ): SMHResponse<Unit>

  /**
   * 添加群组用户
   */
  @PUT("user/v1/group/{organizationId}/{groupId}/user") suspend fun addGroupUsers(
    @Path("organizationId") organizationId: Long,
    @Path("groupId") groupId: Long,
    @Query("user_token") userToken: String,
    @Body groupUsers: GroupUsers
  ): SMHResponse<Unit>

  /**
   * 删除群组用户
   */
  @POST("user/v1/group/{organizationId}/{groupId}/delete-user") suspend fun deleteGroupUsers(
    @Path("organizationId") organizationId: Long,
    @Path("groupId") groupId: Long,
    @Query("user_token") userToken: String,
    @Body deleteGroupUsers: DeleteGroupUsers
  ): SMHResponse<Unit>

  /**
   * 获取用户群组列表
   */
  @GET("user/v1/group/{organizationId}/list") suspend fun listUserGroup(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("with_directory") withDirectory: Int? = null,
    @Query("with_users") withUsers: Int? = null,
    @Query("check_update_recursively") checkUpdateRecursively: Int? = null,
    @Query("with_file_count") withFileCount: Int? = null,
    @Query("with_recycled_file_count") withRecycledFileCount: Int? = null,
    @Query("order_by") orderBy: ListUserGroupOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("join_type") joinType: ListUserGroupJoinType? = null,
    @Query("join_time_start") joinTimeStart: String? = null,
    @Query("join_time_end") joinTimeEnd: String? = null,
    @Query("user_token") userToken: String,
    @Query("with_cross_org") withCrossOrg: Int? = null,
    @Query("cross_org_require_check") crossOrgRequireCheck: Int? = null,
    @Query("with_extend_info") withExtendInfo: Int? = null
  ): SMHResponse<ListUserGroup>

  /**
   * Marker-paged form of listUserGroup. It declares no with_recycled_file_count, so that count
   * cannot be requested through this method; all other filters match the paged form.
   */
  @GET("user/v1/group/{organizationId}/list") suspend fun listUserGroupWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("with_directory") withDirectory: Int? = null,
    @Query("with_users") withUsers: Int? = null,
    @Query("check_update_recursively") checkUpdateRecursively: Int? = null,
    @Query("with_file_count") withFileCount: Int? = null,
    @Query("order_by") orderBy: ListUserGroupOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("join_type") joinType: ListUserGroupJoinType? = null,
    @Query("join_time_start") joinTimeStart: String? = null,
    @Query("join_time_end") joinTimeEnd: String? = null,
    @Query("user_token") userToken: String
  ): SMHResponse<ListUserGroup>

  /**
   * 通过邀请码加入组织
   */
  @POST("user/v1/invite/{organizationId}/{code}/join-org") suspend fun joinOrg(
    @Path("organizationId") organizationId: Long, @Path("code") code: String, @Query("user_token") userToken: String
  ): SMHResponse<JoinResult>

  /**
   * 获取组织邀请码
   */
  @GET("user/v1/invite/{organizationId}/invite-to-org") suspend fun getInviteCodeToOrg(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<InviteCode>

  /**
   * 获取群组邀请码
   */
  @GET("user/v1/invite/{organizationId}/invite-to-group/{groupId}") suspend fun getInviteCodeToGroup(
    @Path("organizationId") organizationId: Long, @Path("groupId") groupId: Long, @Query("user_token") userToken: String
  ): SMHResponse<InviteCode>

  /**
   * 获取指定邀请码的详细信息
   */
  @GET("user/v1/invite/{organizationId}/{code}") suspend fun getInviteInfo(
    @Path("organizationId") organizationId: Long, @Path("code") code: String, @Query("user_token") userToken: String
  ): SMHResponse<InviteInfo>

  /**
   * 获取指定邀请码的详细信息
   */
  @GET("user/v1/invite/{code}") suspend fun getInviteInfo(
    @Path("code") code: String
  ): SMHResponse<InviteInfo>

  /**
   * 编辑邀请码（加入组织）
   */
  @POST("user/v1/invite/{organizationId}/edit/{code}") suspend fun editInviteToOrg(
    @Path("organizationId") organizationId: Long,
    @Path("code") code: String,
    @Query("user_token") userToken: String,
    @Body editInviteRequestToOrg: EditInviteRequestToOrg
  ): SMHResponse<Unit>

  /**
   * 编辑邀请码（加入群组）
   */
  @POST("user/v1/invite/{organizationId}/edit/{code}") suspend fun editInviteToGroup(
    @Path("organizationId") organizationId: Long,
    @Path("code") code: String,
    @Query("user_token") userToken: String,
    @Body editInviteRequestToGroup: EditInviteRequestToGroup
  ): SMHResponse<Unit>

  /**
   * 创建组织邀请
   */
  @PUT("user/v1/invite/{organizationId}/invite-to-org") suspend fun inviteToOrg(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body createInviteRequestToOrg: CreateInviteRequestToOrg
  ): SMHResponse<InviteCode>

  /**
   * 删除邀请
   */
  @DELETE("user/v1/invite/{organizationId}/{code}") suspend fun deleteInvite(
    @Path("organizationId") organizationId: Long, @Path("code") code: String, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 获取所有病毒检测结果
   */
  @POST("user/v1/virus-detection/{organizationId}/list") suspend fun listVirusDetection(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("order_by") orderBy: GetVirusDetectionOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
    @Body request: ListVirusDetectionRequest
  ): SMHResponse<ListVirusDetectionResult>

  /**
   * Marker-paged form of listVirusDetection. It is a POST whose filter travels in the body while
   * marker, limit and sorting go in the query string. A null eTag omits If-None-Match.
   */
  @POST("user/v1/virus-detection/{organizationId}/list") suspend fun listVirusDetectionWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("order_by") orderBy: GetVirusDetectionOrderType? = null,
    @Query("order_by_type") orderByType: OrderDirection? = null,
    @Query("user_token") userToken: String,
    @Body request: ListVirusDetectionRequest
  ): SMHResponse<ListVirusDetectionResult>

  /**
   * 获取所有回收项
   */
  @POST("user/v1/recycled/{organizationId}/list") suspend fun listRecycled(
    @Path("organizationId") organizationId: Long,
    @Query("page") page: Int? = null,
    @Query("page_size") pageSize: Int? = null,
    @Query("orderBy") orderBy: ListRecycledOrderType? = null,
    @Query("orderByType") orderByType: OrderDirection? = null,
    @Query("removed_by") removedBy: Long? = null,
    @Query("user_token") userToken: String,
    @Body request: ListRecycledRequest
  ): SMHResponse<ListRecycledResult>

  /**
   * Marker-paged form of listRecycled. It is a POST, so the filter travels in the body while
   * marker, limit and sorting stay in the query. Sorting uses the same orderBy and orderByType
   * keys as listRecycled. removed_by is sent only when non-null.
   */
  @POST("user/v1/recycled/{organizationId}/list") suspend fun listRecycledWithMarker(
    @Path("organizationId") organizationId: Long,
    @Header("If-None-Match") eTag: String? = null,
    @Query("marker") marker: String? = null, // 分页 marker（上一页返回结果）
    @Query(value = "limit") limit: Int? = null, // 每页数量
    @Query("orderBy") orderBy: ListRecycledOrderType? = null,
    @Query("orderByType") orderByType: OrderDirection? = null,
    @Query("removed_by") removedBy: Long? = null,
    @Query("user_token") userToken: String,
    @Body request: ListRecycledRequest
  ): SMHResponse<ListRecycledResult>

  /**
   * 恢复回收项
   */
  @POST("user/v1/recycled/{organizationId}/?restore") suspend fun restoreRecycledItems(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body request: RecycledItemsRequest
  ): SMHResponse<BatchResponse>

  /**
   * 删除回收项
   */
  @POST("user/v1/recycled/{organizationId}/?delete") suspend fun deleteRecycledItems(
    @Path("organizationId") organizationId: Long,
    @Query("user_token") userToken: String,
    @Body request: RecycledDeleteItemsRequest
  ): SMHResponse<BatchResponse>

  /**
   * 注销检查
   *
   * @param organizationId 组织id
   */
  @GET("user/v1/deregister/{organizationId}/check") suspend fun deregisterCheck(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<DeregisterCheckResult>

  /**
   * 注销
   *
   * @param organizationId 组织id
   */
  @POST("user/v1/deregister/{organizationId}") suspend fun deregister(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 取消注销
   *
   * @param organizationId 组织id
   */
  @Deprecated("个人版和团队版下架，相关接口废弃")
  @POST("user/v1/deregister/{organizationId}/cancel") suspend fun deregisterCancel(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 拒绝注销
   *
   * @param organizationId 组织id
   */
  @POST("user/v1/deregister/{organizationId}/cancel/{userId}") suspend fun deregisterReject(
    @Path("organizationId") organizationId: Long,
    @Path("userId") userId: Long,
    @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 注销组织
   *
   * @param organizationId 组织id
   */
  @POST("user/v1/deregister/{organizationId}") suspend fun deregisterOrganization(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 恢复个人组织
   */
  @Deprecated("个人版和团队版下架，相关接口废弃")
  @POST("user/v1/register/personal-organization") suspend fun restorePersonalOrganization(
    @Query("user_token") userToken: String,
  ): SMHResponse<RestorePersonalOrganizationResult>

  /**
   * 同意申请
   */
  @POST("user/v1/authority/{organizationId}/apply/{applyNo}?agree") suspend fun agreeDirectoryAuthority(
    @Path("organizationId") organizationId: Long, @Path("applyNo") applyNo: String, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 不同意申请
   */
  @POST("user/v1/authority/{organizationId}/apply/{applyNo}?disagree") suspend fun disagreeDirectoryAuthority(
    @Path("organizationId") organizationId: Long, @Path("applyNo") applyNo: String, @Query("user_token") userToken: String
  ): SMHResponse<Unit>

  /**
   * 订单创建
   */
  @PUT("user/v1/purchase/{organizationId}") @Deprecated("个人版和团队版下架，相关接口废弃")
  suspend fun generateOrder(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String, @Body generateOrderRequest: GenerateOrderRequest
  ): SMHResponse<GenerateOrderResult>

  /**
   * 订单完成支付
   */
  @POST("user/v1/purchase/{purchaseId}/paid") @Deprecated("个人版和团队版下架，相关接口废弃")
  suspend fun paidOrder(
    @Path("purchaseId") purchaseId: String
  ): SMHResponse<Unit>

  /**
   * 查询订单详情
   */
  @GET("user/v1/purchase/{purchaseId}") @Deprecated("个人版和团队版下架，相关接口废弃")
  suspend fun queryOrder(
    @Path("purchaseId") purchaseId: String
  ): SMHResponse<OrderDetails>

  /**
   * 查询任务状态
   */
  @GET("user/v1/task/{organizationId}/{taskIdList}") suspend fun queryTasks(
    @Path("organizationId") organizationId: Long, @Path("taskIdList") taskIdList: String, @Query("user_token") userToken: String
  ): SMHResponse<List<BatchResponse>>

  /**
   * 获取组织信息
   */
  @GET("user/v1/organization/{organizationId}") suspend fun getOrganizationInfo(
    @Path("organizationId") organizationId: Long, @Query("user_token") userToken: String
  ): SMHResponse<OrganizationInfo>

  /**
   * Process-wide configuration. The REST host, the socket host and the shared instance are all
   * replaced together by initRetrofit, and host(), protocol, isHttps and baseWsUrl read whatever
   * the last call stored.
   */
  companion object {
    // Used only as a fallback when the configured host is empty.
    const val defaultHost = "instance.tencentsmh.cn"
    private var customHost: String = "pan.tencentsmh.cn"

    //=====ws============
    const val defaultWebSocketHost = "ws.tencentsmh.cn"
    // Starts equal to defaultWebSocketHost and is overwritten by every initRetrofit call,
    // including the one that builds the first shared instance.
    private var customWebSocketHost: String = defaultWebSocketHost

    // Declared above shared on purpose. Companion properties are initialised in textual order, and
    // the initialiser of shared calls initRetrofit, which reads this field. If this field were
    // moved below shared, it would still be null at that moment and building the first instance
    // would fail. The PaaS branch derives its client from this one with newBuilder. In OkHttp that
    // copy shares the connection pool and dispatcher, so both modes reuse the same connections and
    // threads.
    // The Yufu sign-in entries come back in a redirect's Location header, so user/v1 does not follow redirects.
    private val httpClient: OkHttpClient = SMHService.httpClient.newBuilder().followRedirects(false).build()

    /**
     * 初始化retrofit
     *
     * @param appHost 设置host
     * @param appWebSocketHost 设置ws_host
     * @param isPaaS 为 true 时拦截所有 /user/ 开头的请求
     */
    fun initRetrofit(appHost: String = "pan.tencentsmh.cn",  appWebSocketHost: String = defaultWebSocketHost, isPaaS: Boolean = false): SMHUserService {
      // The PaaS branch builds a fresh client on every call. The non-PaaS branch returns the
      // shared client untouched, so the blocking interceptor never reaches the shared client or
      // instances built later without PaaS.
      val client = if (isPaaS) {
        // addInterceptor registers an application-level interceptor. It runs once per call, before
        // any connection is made, so a rejected request opens no socket.
        httpClient.newBuilder().addInterceptor { chain: Interceptor.Chain ->
          val request = chain.request()
          // This is the path after Retrofit has joined the relative endpoint with the base URL.
          // With the base URL from baseUrl(), the endpoint user/v1/organization becomes
          // /user/v1/organization, which is the form the check below expects.
          val path = request.url.encodedPath
          when {
            // Any request whose path starts with /user/ fails locally, before anything is sent. So
            // in PaaS mode every user/v1 method of this interface ends in an IOException, and only
            // the api/v1 methods reach the server. The check runs on the full path of the final
            // URL. If the host value carries a path segment after the domain, paths look like
            // /segment/user/v1/... and are not blocked.
            path.startsWith("/user/") -> throw IOException("PaaS cancelled request")
            else -> chain.proceed(request)
          }
        }.build()
      } else {
        httpClient
      }
      // The host fields must be assigned before baseUrl() runs in the builder below. Retrofit
      // fixes its base URL at build time from customHost, so assigning afterwards would build
      // against the previous host. Calling initRetrofit with no arguments resets both hosts to
      // their defaults; it does not keep their current values.
      customHost = appHost
      customWebSocketHost = appWebSocketHost
      // Retrofit asks converter factories in the order they are added and uses the first one that
      // returns a converter. So the Gson factory has priority for every body, response and
      // query type, and EnumConverterFactory only handles types the first factory declines.
      // Swapping the two changes how the enum query values are written, for example the OrderType
      // and OrderDirection parameters.
      return Retrofit.Builder().baseUrl(baseUrl()).addConverterFactory(GsonConverterFactory.create()).addConverterFactory(EnumConverterFactory()).addCallAdapterFactory(CallResultAdapterFactory())
        .client(client).build().create(SMHUserService::class.java).also {
          // Every call replaces the process-wide instance, so code that reads shared afterwards
          // talks to the new host and mode. References taken from shared earlier keep the base URL
          // and client they were built with, because a Retrofit instance fixes both when it is
          // built. During companion initialisation, this assignment and the property initialiser
          // of shared store the same object.
          shared = it
        }
    }

    /** 共享的 SMHUserService 实例 */
    var shared: SMHUserService = initRetrofit()

    val protocol: String
      get() {
        // Each read recomputes the base URL from the current customHost and writes a debug log
        // line. The value follows the last initRetrofit call, not necessarily the instance a
        // caller is holding.
        val baseUrl = baseUrl()
        return if (baseUrl.startsWith("https://") || !baseUrl.startsWith("http://")) {
          "https"
        } else "http"
      }

    // Derived from protocol on every read, so it can change after initRetrofit is called again
    // with a different host.
    val isHttps: Boolean
      get() = "https" == protocol

    // Returns defaultHost only when customHost is empty. Otherwise it returns the last value
    // passed to initRetrofit exactly as given, including any scheme prefix.
    fun host(): String {
      return customHost.ifEmpty {
        defaultHost
      }
    }

    private fun baseUrl(): String {
      return if (host().startsWith("http://") || host().startsWith("https://")) {
        host() + "/"
      } else {
        "https://" + host() + "/"
      }.also {
        // Runs on every call, including the ones made through protocol and isHttps, so the URL
        // shows up in debug logs repeatedly.
        Log.d("env1234", "url=$it")
      }
    }

    // Falls back to defaultWebSocketHost only when the stored value is empty.
    private fun wsHost(): String {
      return customWebSocketHost.ifEmpty {
        defaultWebSocketHost
      }
    }

    fun baseWsUrl(): String {
      return if (wsHost().startsWith("ws://") || wsHost().startsWith("wss://")) {
        wsHost() + "/"
      } else {
        "wss://" + wsHost() + "/"
      }
    }
  }
}

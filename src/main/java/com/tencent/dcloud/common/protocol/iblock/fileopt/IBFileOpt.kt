/*
 * Declares the contract for cloud file operations as one parent interface with nested
 * sub-interfaces, each also a ComponentLifecycle. The sub-interfaces cover transfers, directory
 * authorisation, spaces, batch tasks, recent and favourite lists, directory browsing, the recycle
 * bin and group cooperation. The parent adds the user and organisation setters, space resolution,
 * access URLs, copy, move, save, delete, rename, download and directory ordering. Nearly every
 * operation is a suspend function, and many also carry @WorkerThread. Most results come back
 * wrapped in SMHResult, while list state is exposed as a Flow for callers to collect.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.annotation.WorkerThread

import com.airbnb.lottie.LottieAnimationView
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AuthorityEntity
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.DirectoryLocalSyncStrategy
import com.tencent.cloud.smh.api.model.FileInfo
import com.tencent.cloud.smh.api.model.HistoryStatus
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.Purpose
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.DirectoryContents
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.GetDynamicResult
import com.tencent.cloud.smh.user.model.GetGroupUsersOrderType
import com.tencent.cloud.smh.user.model.GetGroupUsersResult
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.cloud.smh.user.model.IDirectoryAuthority
import com.tencent.cloud.smh.user.model.MediaDetail
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cloud.smh.user.model.SearchUserContent
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.authority.IAuthorizedMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.authority.IReceivedAuthorizedMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.bean.DirectoryOrder
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.IDirectoryMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.file.FileTemplate
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.IBSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType

import app.service.ComponentLifecycle

import kotlinx.coroutines.flow.Flow

/**
 * Implementations must provide every nested sub-interface's lifecycle separately, because each one
 * extends ComponentLifecycle on its own rather than through this parent.
 */
interface IBFileOpt : ComponentLifecycle {

    /**
     * The task queue is observed through flows, either all tasks of an optional type or the tasks
     * under one space and path. It is changed through suspend calls that delete, pause or resume
     * one task or a list of them.
     */
    interface ITransfer : ComponentLifecycle {

        /**
         * 获取所有传输结果
         */
        fun getFlow(taskType: TransferTaskType? = null): Flow<List<TransferTask>>

        /**
         * 获取某一路径下的所有传输任务
         */
        fun getTaskFlow(
            spaceId: String,
            path: String
        ): Flow<List<TransferTask>>

        /**
         * Files can be given as content URIs, as file paths, or both, since each list defaults to
         * empty. The directory, space and optional spaceType name the destination.
         * ignoreWifiConstrain is nullable but has no default, so every caller must pass it
         * explicitly, even when passing null. deleteWhenComplete defaults to false.
         */
        suspend fun uploadByUris(
            directory: String,
            ignoreWifiConstrain: Boolean?,
            space: SMHSpace,
            spaceName: String = "",
            deleteWhenComplete: Boolean = false,
            name: String? = null,
            uris: List<Uri> = emptyList(),
            fullPaths: List<String> = emptyList(),
            page: String? = null,
            spaceType: Int? = null,
        )

        /**
         * 设置传输视图
         */
        fun setTransmissionView(dumpView: View, view: LottieAnimationView, tvTransferCount: TextView)

        /**
         * 更新病毒检测状态
         */
        fun updateVirusAuditStatus(spaceId: String, smhKey: String, virusAuditStatus: Int)

        /**
         * 应用重启
         */
        suspend fun appRestart()

        /**
         * 将所有未完成的任务设置是否忽略wifi限制
         */
        @WorkerThread
        suspend fun updateNotCompleteTasksIgnoreWifiConstrain(ignoreWifiConstrain: Boolean)

        /**
         * 复制文件到沙箱路径
         */
        @WorkerThread
        suspend fun copyToSandbox(context: Context, uri: Uri?, fullPath: String?): String?

        /**
         * 结束传输任务
         */
        @WorkerThread
        suspend fun deleteTask(smhTask: TransferTask)

        /**
         * 结束传输任务
         */
        @WorkerThread
        suspend fun deleteTasks(smhTasks: List<TransferTask>)

        /**
         * 暂停传输任务
         */
        @WorkerThread
        suspend fun pauseTask(smhTask: TransferTask)

        /**
         * 继续传输任务
         */
        @WorkerThread
        suspend fun resumeTask(smhTask: TransferTask)

        /**
         * 暂停所有任务
         */
        @WorkerThread
        suspend fun pauseAllTasks()

        /**
         * 暂停传输任务
         */
        @WorkerThread
        suspend fun pauseTasks(smhTasks: List<TransferTask>)

        /**
         * 继续传输任务
         */
        @WorkerThread
        suspend fun resumeTasks(smhTasks: List<TransferTask>)
    }

    /**
     * Grants here are addressed by SMHMediaLocator. Adding or deleting grants takes a list of
     * AuthorityEntity and reports only success or failure through SMHResult<Unit>. The two ref
     * getters return out-projected results, so an implementation may supply any subtype of the
     * declared ref interface.
     */
    interface IAuthority : ComponentLifecycle {

        /**
         * 获取目录级授权
         */
        @WorkerThread
        suspend fun getDirectoryAuthorities(mediaLocator: SMHMediaLocator): SMHResult<List<IDirectoryAuthority>>

        /**
         * 删除目录级授权
         */
        @WorkerThread
        suspend fun deleteDirectoryAuthorities(
            mediaLocator: SMHMediaLocator,
            authorityEntities: List<AuthorityEntity>
        ): SMHResult<Unit>

        /**
         * 添加目录级授权
         */
        @WorkerThread
        suspend fun addDirectoryAuthorities(
            mediaLocator: SMHMediaLocator,
            authorityEntities: List<AuthorityEntity>
        ): SMHResult<Unit>

        /**
         * 我授权他人的
         */
        @WorkerThread
        suspend fun myAuthorizedRef(): SMHResult<out IAuthorizedMediaRef>

        /**
         * 他人授权给我的
         */
        @WorkerThread
        suspend fun receivedAuthorizedRef(): SMHResult<out IReceivedAuthorizedMediaRef>

        /**
         *获取所有授权目录列表
         */
        @WorkerThread
        suspend fun getAuthoritiesList(
            marker: String? = null,
            eTag: String? = null,
            limit: Int = 50
        ): SMHResult<DirectoryContents >
    }

    interface ISpace : ComponentLifecycle {

        /**
         * 获取个人空间ref
         */
        @WorkerThread
        suspend fun getPersonalSpace(): SMHSpace?

        /**
         * 获取团队空间ref
         */
        @WorkerThread
        suspend fun getTeamSpace(teamId: Long): SMHSpace?

        /**
         * 获取空间ref
         */
        @WorkerThread
        fun getSpaceById(spaceId: String): SMHSpace?

        /**
         * 清理所有的空间数据
         */
        fun clean()

        /**
         * 添加空间扩展信息
         */
        @WorkerThread
        suspend fun addSpaceExt(spaceExt: SpaceExt): Long

        /**
         * 添加空间扩展信息
         */
        @WorkerThread
        suspend fun addSpaceExt(spaceExts: List<SpaceExt>): List<Long>

        /**
         * 获取空间扩展信息
         */
        @WorkerThread
        suspend fun getSpaceExt(spaceId: String): SpaceExt?
    }

    /**
     * Batch tasks can be removed in two ways: by state, passed as an Array<BatchTaskState>, or by
     * explicit task list. State updates are addressed by a list of Long ids, so one call sets the
     * same state on all of them, for example ids [3, 7] both set to one BatchTaskState.
     */
    interface IBatchTaskDao : ComponentLifecycle {

        /**
         * 所有批量任务
         */
        val flow: Flow<List<BatchTask>>

        /**
         * 清除所有任务
         */
        @WorkerThread
        suspend fun clear()

        /**
         * 根据任务状态删除批量任务项
         */
        @WorkerThread
        suspend fun deleteBatchTaskItems(states: Array<BatchTaskState>)

        /**
         * 删除批量任务项
         */
        @WorkerThread
        suspend fun deleteBatchTaskItems(tasks: List<BatchTask>)

        /**
         * 根据批量任务id更新状态
         */
        @WorkerThread
        suspend fun updateBatchTaskItemState(ids: List<Long>, state: BatchTaskState)
    }

    /**
     * This is a paged list contract. flow is typed Flow<*>, so collectors must cast its elements
     * to whatever type the implementation emits. hasMore is a plain synchronous check that callers
     * can use before launching loadMore. refresh and refreshOrder reload the list, the second one
     * with a new OrderType and OrderDirection.
     */
    interface IRecent : ComponentLifecycle {

        /**
         * 所有最近列表
         */
        val flow: Flow<*>

        /**
         * 是否还有更多
         */
        fun hasMore(): Boolean

        /**
         * 加载更多
         */
        suspend fun loadMore(): SMHResult<Unit>

        /**
         * 刷新最近列表
         */
        suspend fun refresh(refresh: Boolean): SMHResult<Unit>

        /**
         * 刷新排序方式
         */
        suspend fun refreshOrder(
            orderType: OrderType,
            orderDirection: OrderDirection
        ):SMHResult<Unit>
    }

    /**
     * The paging contract matches IRecent, with the same Flow<*> typing, hasMore/loadMore, refresh
     * and refreshOrder. It adds per-item operations keyed by SMHMediaIdentifier or
     * SMHMediaLocator. getFavoriteMediaFlow is not suspend and wraps its Flow in an SMHResult, so
     * setting up the observation can fail before anything is emitted, and each emitted
     * FavoriteMedia may be null. favoriteMedia takes optional team, user and group context, with
     * isRecent defaulting to false, and returns a Long result.
     */
    interface IFavorite : ComponentLifecycle {

        /**
         * 所有收藏列表
         */
        val flow: Flow<*>

        /**
         * 是否还有更多
         */
        fun hasMore(): Boolean

        /**
         * 加载更多
         */
        suspend fun loadMore(): SMHResult<Unit>

        /**
         * 刷新收藏列表
         */
        suspend fun refresh(refresh: Boolean): SMHResult<Unit>

        /**
         * 获取收藏媒体
         */
        fun getFavoriteMediaFlow(
            smhMediaLocator: SMHMediaLocator
        ): SMHResult<Flow<FavoriteMedia?>>

        /**
         * 收藏媒体
         */
        suspend fun favoriteMedia(
            mediaIdentifier: SMHMediaIdentifier,
            team: DirectoryContentTeam? = null,
            user: DirectoryContentUser? = null,
            group: DirectoryContentGroup? = null,
            isRecent:Boolean = false
        ): SMHResult<Long>

        /**
         * 取消收藏媒体
         */
        suspend fun unFavoriteMedia(
            mediaIdentifier: SMHMediaIdentifier
        ): SMHResult<Unit>

        /**
         * 批量取消收藏媒体
         */
        suspend fun unFavoriteMedias(
            mediaIdentifiers: List<SMHMediaIdentifier>
        ): SMHResult<Unit>

        /**
         * 获取数据上下文
         */
        fun favoriteContext(): FavoriteMediaContext

        /**
         * 刷新排序方式
         */
        suspend fun refreshOrder(
            orderType: OrderType,
            orderDirection: OrderDirection
        ):SMHResult<Unit>
    }

    /**
     * A directory is located by spaceId plus an optional orgId, path and DirectoryFilter. Only
     * spaceId is required, and the other three have defaults, orgId and filter both null.
     */
    interface IDirectory : ComponentLifecycle {

        /**
         * 存储目录
         */
        @WorkerThread
        suspend fun getDirectoryMediaRef(
            spaceId: String,
            orgId: Long? = null,
            directoryPath: String = "",
            directoryFilter: DirectoryFilter? = null,
        ): SMHResult<IDirectoryMediaRef>
    }

    /**
     * Entries are passed as an Array<String>, and the call returns Unit with no SMHResult, so no
     * result value reports the outcome.
     */
    interface IBRecycleBin : ComponentLifecycle {

        /**
         * 存放到回收站
         */
        @WorkerThread
        suspend fun move2RecycleBin(file: Array<String>)
    }

    /**
     * Group listings come in two styles: page-number based in getCooperationGroup and
     * getGroupUser, and marker based in getGroupUserWithMarker. getCooperationGroup returns
     * GroupMediaContent directly instead of an SMHResult. getTemporaryUsers defaults to page 0
     * with pageSize 1000, whereas getCooperationGroup defaults to 50 per page; for example,
     * getCooperationGroup(2) asks for page 2 at 50 per page.
     */
    interface ICooperation : ComponentLifecycle {

        /**
         * 查看群协作文件
         */
        suspend fun getCooperationGroup(page: Int, pageSize: Int = 50): GroupMediaContent

        /**
         * 异步复制跨空间媒体
         */
        suspend fun asyncCopyCrossSpace(
            groupSpaceId: String,
            groupPath: String,
            fromSpaceId: String,
            fromPath: String
        ): SMHResult<Unit>

        /**
         * 修改群名称
         */
        suspend fun updateGroup(groupId: Long, orgId: Long? = null, name: String): SMHResult<Unit>

        /**
         * 创建群协作
         */
        suspend fun createCooperationGroup(
            name: String,
            users: List<GroupUser>? = null
        ): SMHResult<Long>

        /**
         * 删除群
         */
        suspend fun deleteGroup(groupId: Long, orgId: Long? = null): SMHResult<Unit>

        /**
         * 获取群信息
         */
        suspend fun getGroupInfo(groupId: Long): SMHResult<GroupContent>

        /**
         * 获取群成员列表
         */
        suspend fun getGroupUser(
            groupId: Long,
            orderBy: GetGroupUsersOrderType = GetGroupUsersOrderType.GROUPROLE,
            orderByType: OrderDirection = OrderDirection.DESC,
            withExternalUser: Boolean? = null
        ):  SMHResult<GetGroupUsersResult>

        /**
         * 添加成员
         */
        suspend fun addGroupUser(
            groupId: Long,
            orgId: Long? = null,
            users: List<GroupUser>
        ): SMHResult<Unit>

        /**
         * 修改成员
         */
        suspend fun modifyGroupUser(
            groupId: Long,
            orgId: Long? = null,
            users: List<GroupUser>
        ): SMHResult<Unit>

        /**
         * 删除成员
         */
        suspend fun deleteGroupUser(
            groupId: Long,
            deleteGroupUsers: List<DeleteGroupUsers.DeleteGroupUser>
        ): SMHResult<Unit>

        /**
         * 退出群
         */
        suspend fun exitGroup(groupId: Long): SMHResult<Unit>

        /**
         * 获取临时用户
         */
        suspend fun getTemporaryUsers(
            organizationId: Long,
            keyword: String? = null,
            page: Int? = 0,
            pageSize: Int? = 1000
        ): SMHResult<SearchUserContent>

        /**
         * Unlike getGroupUser, this method pages by an opaque marker and has no default for limit,
         * so each caller states the page size. The marker is nullable, allowing a call without a
         * position. Ordering defaults match getGroupUser: GROUPROLE, then DESC.
         */
        suspend fun getGroupUserWithMarker(
            groupId: Long,
            marker: String?,
            limit: Int,
            orderBy: GetGroupUsersOrderType = GetGroupUsersOrderType.GROUPROLE,
            orderByType: OrderDirection = OrderDirection.DESC,
        ): SMHResult<GetGroupUsersResult>

        /**
         * Returns its result as an SMHResult<String>. authRoleId sets the role given to invitees,
         * and allowExternalUser controls whether external users are admitted. date is passed as a
         * plain String, and its format is left to the implementation.
         */
        suspend fun inviteToGroup(
            groupId: Long,
            authRoleId: Long,
            allowExternalUser: Boolean,
            date: String
        ): SMHResult<String>
    }

    /**
     * 设置 userId
     */
    fun setUserId(userId: String?)

    /**
     * 设置 organizationId
     */
    fun setOrganizationId(organizationId: Long?)

    /**
     * 返回 UserSpace对象
     */
    suspend fun personalSpaceRef(): SMHResult<out IBSpace>

    /**
     * 文件分享空间（包括协作空间里面的分享）
     */
    suspend fun shareLinkSpaceRef(
        shareToken: String,
        shareCode: String,
        selectedCode: String? = null
    ): SMHResult<out IBSpace>

    /**
     * 空间，优先获取协作空间，异步获取的其他各个不同空间
     */
    suspend fun spaceRef(spaceId: String? = null, orgId: Long? = null): SMHResult<out IBSpace>

    /**
     * spaceId is nullable here but, unlike spaceRef, has no default, so callers must pass it
     * explicitly; orgId still defaults to null.
     */
    suspend fun spaceRefById(spaceId: String?, orgId: Long? = null): SMHResult<out IBSpace>

    /**
     * Resolves a space from a numeric team id rather than a space id string, and returns the same
     * out-projected IBSpace result as the other space resolvers.
     */
    suspend fun spaceRefByTeamId( teamId: Long): SMHResult<out IBSpace>

    /**
     * 获取某一文件下载链接
     */
    suspend fun getDownloadAccessUrl(
        mediaLocator: SMHMediaLocator,
        purpose: Purpose = Purpose.DOWNLOAD
    ): SMHResult<String>

    /**
     * 获取某一文件预览链接
     */
    suspend fun getPreviewAccessUrl(mediaLocator: SMHMediaLocator): SMHResult<String>

    /**
     * 获取某一文件缩略图链接
     */
    suspend fun getThumbnailAccessUrl(
        mediaLocator: SMHMediaLocator,
        size: Int? = null,
        scale: Int? = null,
        widthSize: Int? = null,
        heightSize: Int? = null,
        purpose: Purpose? = null
    ): SMHResult<String>

    /**
     * 获取某一文件在线编辑链接
     */
    @WorkerThread
    suspend fun getOnlineEditFileUrl(
        spaceId: String,
        fullPath: String
    ): String

    /**
     * office先检测能否被编辑
     */
    suspend fun officeEditFileCheck(spaceId: String, fullPath: String)

    /**
     * 创建文件模板
     */
    suspend fun createTemplateFile(
        spaceId: String,
        spaceOrgId: String? = null,
        template: FileTemplate
    ): SMHResult<SMHMediaIdentifier>

    /**
     * Returns one MediaAuthority for the located item, which differs from
     * IAuthority.getDirectoryAuthorities, which returns the list of grants on a directory.
     */
    suspend fun getDirectoryAuthority(smhMediaLocator: SMHMediaLocator): SMHResult<MediaAuthority>

    /**
     * Fetches the detail record for one located item, wrapped in SMHResult so a failed lookup is
     * reported instead of thrown.
     */
    suspend fun getMediaDetail(smhMediaLocator: SMHMediaLocator): SMHResult<MediaDetail>

    /**
     * 获取历史空间情况
     */
    @WorkerThread
    suspend fun getHistoryStatus(): SMHResult<HistoryStatus>

    /**
     * organizationId and spaceId are required; every other parameter defaults to null. The
     * optional filters are spaceOrgId, an array of action types, start and end times passed as
     * Strings, and a directory path.
     */
    suspend fun getDynamicList(
        organizationId: Long,
        spaceId: String,
        spaceOrgId: Long? = null,
        actionTypeDetail: Array<DynamicActionTypeDetail>? = null,
        startTime: String? = null,
        endTime: String? = null,
        dirPath: String? = null
    ): SMHResult<GetDynamicResult>

    /**
     * Takes a list of request items and returns a list of DirectoryExtraInfo, so one call can
     * cover several directories.
     */
    suspend fun getDirectoryExtra(request: List<DirectoryExtraInfoRequestItem>): SMHResult<List<DirectoryExtraInfo>>


    /**
     * 获取角色列表
     */
    suspend fun getRoleList(usedSence: UsedSence? = null): SMHResult<List<Role>>

    /**
     * Resolves a single Role from an Int id. Failures are wrapped in SMHResult, in the same way as
     * getRoleList.
     */
    suspend fun fromRoleId(roleId: Int): SMHResult<Role>

    /**
     * The annotation only silences the property-naming inspection. This property gives the current
     * directory ordering synchronously.
     */
    @Suppress("PropertyName")
    val directoryMediaOrder: DirectoryOrder

    /**
     * Gives the same ordering as a Flow, for callers that need to react when the ordering changes.
     */
    val directoryMediaOrderFlow: Flow<DirectoryOrder>

    /**
     * Takes the same OrderType and OrderDirection pair as the list refreshOrder methods, but
     * returns Unit instead of SMHResult.
     */
    suspend fun refreshDirectoryMediaOrder(
        orderType: OrderType,
        orderDirection: OrderDirection
    )


    /**
     * Addresses the file by spaceId, file name and a Directory object rather than by
     * SMHMediaLocator. purpose is optional and defaults to null.
     */
    suspend fun getFileInfo(
        spaceId: String,
        name: String,
        dir: Directory,
        purpose: Purpose? = null
    ): SMHResult<FileInfo>

    /**
     * Copies within the single space given by spaceId. Source keys and their media types are
     * passed as separate lists, and conflictStrategy decides what happens on a name clash at
     * dstDirectory. The call returns nothing.
     */
    suspend fun copy(
        spaceId: String,
        srcKeys: List<String>,
        mediaTypes: List<MediaType>,
        dstDirectory: String,
        conflictStrategy: ConflictStrategy,
        moveAuthority: Boolean
    )

    /**
     * Unlike copy and move, this crosses spaces: the source and destination are full SMHSpace
     * objects, and the source is reached with srcAccessToken. No media-type list is passed.
     */
    suspend fun save(
        srcSpace: SMHSpace,
        srcKeys: List<String>,
        srcAccessToken: String,
        dstSpace: SMHSpace,
        dstDirectory: String,
        conflictStrategy: ConflictStrategy,
        moveAuthority: Boolean
    )

    /**
     * Takes the same parameters as copy, so the same rules about separate key and type lists and
     * about conflictStrategy apply.
     */
    suspend fun move(
        spaceId: String,
        srcKeys: List<String>,
        mediaTypes: List<MediaType>,
        dstDirectory: String,
        conflictStrategy: ConflictStrategy,
        moveAuthority: Boolean
    )

    /**
     * Binds a remote directory path to a local path under the given strategy. Its Int result has
     * the same type as the syncId that deleteDirectoryLocalSync takes.
     */
    suspend fun putDirectoryLocalSync(
        spaceId: String,
        path: String,
        strategy: DirectoryLocalSyncStrategy,
        localPath: String
    ): SMHResult<Int>

    /**
     * Removes a local sync binding identified by spaceId, smhKey and the Int syncId.
     */
    suspend fun deleteDirectoryLocalSync(
        spaceId: String,
        smhKey: String,
        syncId: Int
    ): SMHResult<Unit>

    /**
     * Deletes a list of items in one call. permanent has no default here, so every caller must
     * choose, and the call returns nothing.
     */
    suspend fun delete(mediaLocators: List<SMHMediaLocator>, permanent: Boolean)

    /**
     * Deletes a single item. permanent defaults to false, and the result is reported through
     * SMHResult<Unit>.
     */
    suspend fun deleteFile(mediaLocator: SMHMediaLocator, permanent:Boolean = false): SMHResult<Unit>

    /**
     * Files and directories are renamed through separate methods that take identical parameters,
     * so the caller must pick the one that matches the item's kind.
     */
    suspend fun renameFile(
        smhMediaLocator: SMHMediaLocator,
        targetName: String,
        conflictStrategy: ConflictStrategy
    ): SMHResult<Unit>

    /**
     * Has the same parameters as renameFile but is meant for directories.
     */
    suspend fun renameDirectory(
        smhMediaLocator: SMHMediaLocator,
        targetName: String,
        conflictStrategy: ConflictStrategy
    ): SMHResult<Unit>

    /**
     * Downloads one item. saveToAlbum and useAppExecutor default to false, and ignoreWifiConstrain
     * defaults to null. The nullable Boolean means there are three choices: true, false, or leave
     * it to the implementation.
     */
    suspend fun downloadFile(
        mediaLocator: SMHMediaLocator,
        saveToAlbum: Boolean = false,
        useAppExecutor: Boolean = false,
        ignoreWifiConstrain: Boolean? = null
    ): SMHResult<Unit>

    /**
     * Takes the same options as downloadFile but applies them to every locator in the list, with
     * one SMHResult for the whole call.
     */
    suspend fun downloadFiles(
        mediaLocators: List<SMHMediaLocator>,
        saveToAlbum: Boolean = false,
        useAppExecutor: Boolean = false,
        ignoreWifiConstrain: Boolean? = null
    ): SMHResult<Unit>

}

package com.tencent.dcloud.common.protocol.iblock.fileopt

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListItem
import com.tencent.cloud.smh.user.model.UsedSence

import app.service.ComponentLifecycle

/**
 * 目录权限审批业务接口
 */
interface IBApproval : ComponentLifecycle {

    /**
     * 获取视图中需要显示的文件审批信息
     *
     * @param listType          列表类型
     * @param refresh           [true]刷新；[false]加载更多
     * @param orderType         排序方向
     */
    suspend fun getApprovalList(
            listType: ApprovalListType,
            refresh: Boolean,
            orderType: OrderDirection,
    ): List<DirectoryAuthorityListItem>

    /**
     * 获取待审批总数
     */
    suspend fun pendingApprovalCount(): Long

    /**
     * 同意审批
     *
     * @param applyId 审批 id
     */
    suspend fun agreeApproval(applyId: String)

    /**
     * 拒绝审批
     *
     * @param applyId 审批 id
     */
    suspend fun rejectApproval(applyId: String)

    /**
     * 查看文件申请信息详请
     *
     * @param orderId           申请id
     */
    suspend fun getApprovalDetail(orderId: String): DirectoryAuthorityDetail

    /**
     * 撤销文件审批申请
     *
     * @param applyId           申请id
     */
    suspend fun cancelApproval(applyId: String)

    /**
     * 获取文件/文件夹的审批列表
     *
     * @param spaceId           空间id
     * @param pathList          文件路径
     */
    suspend fun checkFileApprovalInfo(
            spaceId: String,
            pathList: List<String>,
    ): List<CheckDirectoryApplyItem>

    /**
     * 申请目录权限
     *
     * @param spaceId           空间id
     * @param pathList          文件路径
     * @param reason            申请原因
     * @param roleId            权限id
     */
    suspend fun createApply(
            spaceId: String,
            pathList: List<String>,
            reason: String,
            roleId: Int,
    ): String


    /**
     * 获取可申请的权限
     *
     * @param usedSence         使用场景
     */
    suspend fun getAllPermissions(
            usedSence: UsedSence?,
    ): List<Role>


    /**
     * 权限id获取权限名称
     */
    suspend fun getPermissionName(roleId: Int): String

    /**
     * 当前列表还有没有剩余数据
     *
     * @param listType          列表类型
     */
    fun hasMore(listType: ApprovalListType): Boolean
}

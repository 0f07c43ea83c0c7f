package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

/**
 * Paging fields page, pageSize and totalNum are required.
 */
data class ListUserGroup(
    val contents: List<UserGroupContent>,
    val page: Int, // 当前页码
    val pageSize: Int, // 每页数量
    val totalNum: Long, // 总条数
    val eTag: String? = null, // eTag
    val nextMarker: String? = null, // 继续查询标记
) {
    /**
     * Nullable counts and lists default to null, so a null here means the value was not supplied,
     * not zero or empty.
     */
    data class UserGroupContent(
        val creationTime: String? = null, // 创建时间
        val groupRole: GroupRole, // 团队角色
        val hasCrossOrgUser: Boolean, // 是否包含跨团队用户
        val id: Long, // 直属团队 ID
        val isExternal: Boolean, // 是否为外部共享
        val joinTime: String? = null, // 加入时间
        val modificationTime: String? = null, // 修改时间
        val name: String, // 直属团队名称
        val orgId: Long, // 所属团队 ID
        val orgName: String, // 所属团队名称
        val ownerId: Long, // 创建者 ID
        val ownerName: String, // 创建者名称
        val spaceId: String, // 空间 ID
        val userCount: Long? = null, // 团队内的用户数量
        val fileCount: Long? = null, // 团队内的文件数量
        val recycledFileCount: Int? = null, // 被回收的文件数量
        val authorityList: MediaAuthority? = null, // 权限集合
        val authorityButtonList: MediaAuthorityButton? = null, // 按钮是否可点击的权限
        val directoryList: List<UserGroupContentDirectory>? = null, // 团队下的目录列表
        val users: List<UserGroupContentUser>? = null, // 团队下的用户列表
    )

    /**
     * 团队目录列表
     */
    data class UserGroupContentDirectory(
        val name: String, // 目录名
        val fileType: FileType? = null, // 文件 type
        val modificationTime: String? = null, // 修改时间
        val modifierName: String? = null, // 上次修改者用户名
        val previewAsIcon: Boolean? = null, // 是否使用 icon 预览
        val previewByCI: Boolean? = null, // 是否使用数据万象预览
        val previewByDoc: Boolean? = null, // 是否使用文档预览
        val type: MediaType? = null, // 类型
        val userId: Long? = null, // 文件创建者用户 ID（文件相关）
        val userOrgId: Long? = null, // 文件创建者用户所在 orgID（文件相关）
        val authorityList: MediaAuthority? = null, // 当前用户针对该文件或目录的权限集合
        val authorityButtonList: MediaAuthorityButton? = null, // 当前用户针对文件或目录是否可以点击该按钮
    )

    /**
     * avatar is the only var here, so it can be reassigned after construction. Because it sits in
     * the primary constructor, reassigning it changes equals and hashCode, so do not mutate an
     * instance while it is a key in a hash set or map. enabled is a String, unlike the Boolean
     * flags.
     */
    data class UserGroupContentUser(
        val id: Long, // 用户 ID
        val orgId: Long, // 用户所在团队 ID
        val groupId: Long, // 用户所在直属团队 ID
        val nickname: String, // 用户昵称
        val groupRole: GroupRole, // 用户在所在直属团队的角色
        var avatar: String? = null, // 用户头像
        val enabled: String? = null, // 是否启用
        val isExternal: Boolean? = null, // 是否为外部用户
        val deregister: Boolean? = null // 注销标记
    )
}

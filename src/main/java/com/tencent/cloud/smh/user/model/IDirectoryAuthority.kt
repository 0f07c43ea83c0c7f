/*
 * Declares read-only authorization properties; only inheritRoleId and displayTag may be null.
 */
package com.tencent.cloud.smh.user.model

/**
 * 目录的一条授权（给用户或团队空间）：名称、角色、继承的角色和来源标签
 */
interface IDirectoryAuthority {
    val name: String
    val roleId: Int
    val inheritRoleId: Int?
    val tag: Int
    val displayTag: Int?
}

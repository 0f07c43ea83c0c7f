/*
 * Wraps a list of GroupUser entries in one data class value.
 */
package com.tencent.cloud.smh.user.model

data class GroupUsers(
    val users: List<GroupUser>
)

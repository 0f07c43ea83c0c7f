package com.tencent.cloud.smh.user.model

/**
 * 创建用户邀请码 请求
 */
data class CreateInviteRequestToGroup(

        /**
         * 用户邀请到的目标群组
         */
        val groupId: Long,

        /**
         * 角色id
         */
        val authRoleId: Long,

        /**
         * 是否允许外部用户加入
         */
        val allowExternalUser: Boolean
)

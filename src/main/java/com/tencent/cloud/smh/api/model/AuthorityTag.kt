package com.tencent.cloud.smh.api.model

/**
 * 授权条目的来源标签：0 无，1 默认（空间自带），2 继承自上级目录
 */
sealed class AuthorityTag(val id: Int) {
    companion object {
        fun fromId(id: Int?): AuthorityTag = when (id) {
            1 -> DefaultAuthority()
            2 -> InheritAuthority()
            else -> NullAuthority()
        }
    }
}

class NullAuthority : AuthorityTag(0)

class DefaultAuthority : AuthorityTag(1)

class InheritAuthority : AuthorityTag(2)

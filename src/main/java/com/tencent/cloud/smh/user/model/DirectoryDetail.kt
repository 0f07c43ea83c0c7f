package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import kotlin.jvm.JvmField

/**
 * 目录详情。
 *
 * @property organizationName 组织名称
 * @property name 目录名称
 * @property type 目录类型
 * @property creationPerson 创建者
 * @property size 目录大小
 * @property historySize 目录历史版本大小
 * @property creationTime 目录创建时间
 * @property modificationTime 目录修改时间
 * @property path 目录路径
 * @property previewByDoc 是否进行文档预览
 * @property previewByCI 是否通过 CI 预览
 * @property previewAsIcon 是否使用图标进行预览
 * @property fileType 目录文件类型
 * @property spaceTag 空间标签
 * @property authorityList 目录权限
 * @property authorityButtonList 目录操作权限
 * @property team 团队信息
 * @property localSync 本地同步状态
 */
data class DirectoryDetail(
    @JvmField val organizationName: String,
    @JvmField val name: String,
    @JvmField val type: MediaType?,
    @JvmField val creationPerson: String?,
    @JvmField val size: Long?,
    @JvmField val historySize: Long?,
    @JvmField val creationTime: String?,
    @JvmField val modificationTime: String?,
    @JvmField val path: String?,
    @JvmField val previewByDoc: Boolean?,
    @JvmField val previewByCI: Boolean?,
    @JvmField val previewAsIcon: Boolean?,
    @JvmField val fileType: FileType?,
    @JvmField val spaceTag: String?,
    @JvmField val authorityList: MediaAuthority?,
    @JvmField val authorityButtonList: MediaAuthorityButton?,
    @JvmField val team: Team?,
    @JvmField val localSync: LocalSync?,
)

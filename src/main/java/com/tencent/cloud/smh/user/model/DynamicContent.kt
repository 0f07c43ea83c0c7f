/*
 * Holds one entry of the dynamic activity log as read by Gson. It joins the categorised action
 * with the space, operator, object, target and client it concerns.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType

/**
 * The first seven properties have no default and must be given when constructing in Kotlin. Every
 * later one defaults to null, except isExist, which defaults to false. operatorAvatar alone is
 * var, so it can be changed after creation.
 */
data class DynamicContent(
    val id: Long,
    val logType: DynamicLogType,
    val operationTime: String,
    val action: String,
    val actionType: DynamicActionType,
    val actionTypeDetail: DynamicActionTypeDetail?,
    val orgId: Long,
    val spaceId: String? = null,
    val spaceTag: String? = null,
    val operatorId: String? = null,
    val operatorName: String? = null,
    var operatorAvatar: String?= null,
    val objectName: String? = null,
    val objectPath: String? = null,
    val toObjectName: String? = null,
    val toObjectPath: String? = null,
    val toParentId: Long? = null,
    val contentType: String? = null,
    val isFile: Boolean? = null,
    val fileType: FileType? = null,
    val details: String? = null,
    val IP: String? = null,
    val IpLocation: String? = null,
    val device: String? = null,
    val apiLogId: Long? = null,
    val team: DirectoryContentTeam? = null,
    val group: DirectoryContentGroup? = null,
    val user: DirectoryContentUser? = null,
    val isExist: Boolean = false,
    val attachInfo: Any? = null,
    val previewByCI: Boolean? = null,
    val crc64: String? = null,
    val libraryId:String? = null
)

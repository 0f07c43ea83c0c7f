/*
 * Holds one directory entry from a user group's media listing as a parcelable value that can be
 * passed between Android components. The companion converter builds it from a listing record. The
 * mutable fields below the authority pair are meant to be filled in later.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation

import androidx.annotation.Keep
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.ListUserGroup
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Parcelize generates the Parcelable code from the primary-constructor properties, so every field,
 * including the mutable ones, is written to the parcel.
 */
@Keep
@Parcelize
data class GroupMediaDirectory(
    val name: String,
    val fileType: FileType? = null,
    val modificationTime: String? = null,
    val modifierName: String? = null,
    val previewAsIcon: Boolean? = null,
    val previewByCI: Boolean? = null,
    val previewByDoc: Boolean? = null,
    val type: MediaType? = null,
    val userId: Long? = null,
    val userOrgId: Long? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    var virusAuditStatus: Int? = null,
    var sensitiveWordAuditStatus: Int? = null,
    var favoriteId: Long? = null,
    var canApply: Boolean = false,
    var hasApplied: Boolean = false,
    var currentRoleIds: List<Int> = listOf()
) : Parcelable {
    companion object {
        /**
         * Copies the twelve listing fields one to one. The audit statuses and favoriteId stay
         * null, canApply and hasApplied stay false, and currentRoleIds stays empty until a caller
         * sets them.
         */
        fun convertData(directory: ListUserGroup.UserGroupContentDirectory): GroupMediaDirectory{
            return GroupMediaDirectory(
                name = directory.name,
                fileType = directory.fileType,
                modificationTime = directory.modificationTime,
                modifierName = directory.modifierName,
                previewAsIcon = directory.previewAsIcon,
                previewByCI = directory.previewByCI,
                previewByDoc = directory.previewByDoc,
                type = directory.type,
                userId = directory.userId,
                userOrgId = directory.userOrgId,
                authorityList = directory.authorityList,
                authorityButtonList = directory.authorityButtonList
            )
        }
    }
}

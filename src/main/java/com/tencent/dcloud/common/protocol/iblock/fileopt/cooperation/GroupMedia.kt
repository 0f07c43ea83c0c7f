/*
 * Holds a user group's metadata, role, member preview, directory list and media authority as a
 * Parcelable value. The companion's converter builds it from a ListUserGroup.UserGroupContent,
 * converting each nested directory and user with that type's own converter and copying the other
 * fields directly.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation

import android.os.Parcelable
import androidx.annotation.Keep
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.ListUserGroup
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class GroupMedia(
    val creationTime: String? = null,
    val groupRole: GroupRole,
    val hasCrossOrgUser: Boolean,
    val id: Long,
    val isExternal: Boolean,
    val joinTime: String? = null,
    val modificationTime: String? = null,
    val name: String,
    val orgId: Long,
    val orgName: String,
    val ownerId: Long,
    val ownerName: String,
    val spaceId: String,
    val userCount: Long? = null,
    val directoryList: ArrayList<GroupMediaDirectory>? = null,
    val users: List<SimpleUser>? = null,
    val fileCount: Long? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null
) : Parcelable {
    companion object {
        fun convertData(group: ListUserGroup.UserGroupContent): GroupMedia {
            val directoryList = arrayListOf<GroupMediaDirectory>()
            // A null source list is skipped, so the result holds an empty list rather than null,
            // even though the constructor defaults allow null.
            group.directoryList?.forEach {
                directoryList.add(GroupMediaDirectory.convertData(it))
            }
            val users = arrayListOf<SimpleUser>()
            group.users?.forEach {
                users.add(SimpleUser.convertData(it))
            }
            // ownerName is non-null here, so a missing owner name becomes an empty string.
            val ownerName = group.ownerName ?: ""

            // Arguments are positional and must follow constructor order; several neighbours share
            // a type (orgId and ownerId are both Long), so a reordering would still compile but
            // swap values.
            return GroupMedia(
                group.creationTime, group.groupRole, group.hasCrossOrgUser, group.id,
                group.isExternal, group.joinTime, group.modificationTime, group.name,
                group.orgId, group.orgName, group.ownerId, ownerName, group.spaceId,
                group.userCount, directoryList, users, group.fileCount, group.authorityList,
                group.authorityButtonList
            )
        }
    }
}

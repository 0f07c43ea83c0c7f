/*
 * Prepares and submits a permission request for one or more files. loadAuthorityDetail must run
 * first: it stores the scene, identifiers and check items, and builds directoryDetail from the
 * user's profile. loadRoles then lists the roles for that scene and marks those matching the
 * files' shared current roles. submitApply skips files whose single current role equals
 * selectedRoleId, sends the rest through createApply, and reports through its callback.
 */
package approval2

import android.app.Application
import app.activity.FileOpViewModel
import app.activity.handleError
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.showToastText
import app.log.Logger2
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.AuthorityDirectory
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile

class ApplyPermissionViewModel(application: Application) : FileOpViewModel(application) {
    /**
     * Written by loadAuthorityDetail; submitApply reads only its spaceId, falling back to an empty
     * string while it is null.
     */
    @Volatile
    var directoryDetail: DirectoryAuthorityDetail? = null
    private var usedScene: UsedSence? = null
    val matchedRoleIds = mutableListOf<Int>()
    var selectedRoleId: Int? = null
    val roles = mutableListOf<Role>()
    /**
     * Both lists are appended to, never cleared, so each call to loadAuthorityDetail adds its
     * items again.
     */
    private val mediaIdentifiers = mutableListOf<SMHMediaIdentifier>()
    private val checkItems = mutableListOf<CheckDirectoryApplyItem>()

    suspend fun loadRoles(): List<Role> {
        val thatApproval = findBlock(IBApproval::class.java)
        val userRoles: List<Role> = thatApproval.getAllPermissions(this.usedScene)
        val identifiers: List<SMHMediaIdentifier> = mediaIdentifiers

        // first() throws when mediaIdentifiers is empty, i.e. before loadAuthorityDetail has been
        // given identifiers.
        val roleIds = identifiers.first().currentRoleIds
        val maxRoleMatchSize = roleIds.size
        // 仅当所有文件的当前权限数量相同且合并后不超过该数量时才作为当前权限，否则为空
        val roleIdsList: List<Int> = run {
            val ids = mutableListOf<Int>()
            for (identifier in identifiers) {
                if (identifier.currentRoleIds.size != maxRoleMatchSize) {
                    return@run emptyList()
                }
                for (roleId in identifier.currentRoleIds) {
                    if (!ids.contains(roleId)) {
                        ids.add(roleId)
                    }
                    if (ids.size > maxRoleMatchSize) {
                        return@run emptyList()
                    }
                }
            }
            ids
        }

        // 组装显示
        roles.clear()
        matchedRoleIds.clear()
        // Keeps the order of userRoles; a matched role is replaced by a copy whose name carries
        // the current-role suffix.
        userRoles.forEach { uRole ->
            if (roleIdsList.contains(uRole.id)) {
                matchedRoleIds.add(uRole.id)
                roles.add(Role(uRole.id, uRole.name + "(当前)", uRole.roleDesc, uRole.isDefault, uRole.isOwner))
            } else {
                roles.add(uRole)
            }
        }
        return roles
    }

    suspend fun loadGreeting(): String {
        val thatProfile = findBlock(IBProfile::class.java)
        val profile = thatProfile.getUserProfile()
        // data!! throws when the profile response has no data.
        val userProfile  = profile.data!!
        val mail = userProfile.nickname ?: ""
        return "你好，我是${mail}，辛苦帮忙开通权限"
    }

    suspend fun loadAuthorityDetail(scene:String?, spaceName: String, identifiers:List<SMHMediaIdentifier>, dirItems:List<CheckDirectoryApplyItem>) {
        // Any other or null scene leaves usedScene null, which loadRoles passes to
        // getAllPermissions.
        usedScene = when(scene) {
            "team" -> UsedSence.TEAM_SPACE
            "user" -> UsedSence.USED_SENCE
            "group" -> UsedSence.GROUP_SPACE
            "personal" -> UsedSence.PERSONAL_SPACE
            else -> null
        }
        checkItems.addAll(dirItems)
        mediaIdentifiers.addAll(identifiers)
        // 1. 获取当前用户信息
        val thatProfile = findBlock(IBProfile::class.java)
        val profile = thatProfile.getUserProfile()
        val userProfile  = profile.data!!

        val userId = userProfile.id
        val avatarUrl = userProfile.avatar
        val mail: String = userProfile.nickname ?: ""
        // Each identifier is paired with the check item whose path equals its key; with no such
        // item isValid is null.
        val dirMediaIdentifiers: List<AuthorityDirectory> = identifiers.map { identifier ->
            val item = dirItems.firstOrNull {
                it.path == identifier.key
            }
            AuthorityDirectory(
                name = identifier.key.getFileName(),
                type = identifier.type,
                fileType = identifier.fileType,
                isValid = item?.isValid,
                oldRoleIds = identifier.currentRoleIds,
            )
        }
        // 2. 构造 DirectoryAuthorityDetail
        directoryDetail = DirectoryAuthorityDetail(
            -1L, "", "", -1, null, null, null, spaceName, null, null, 0, null, "",
            userId,
            avatarUrl,
            createdByNickname = mail,
            isCreatedByExist = true,
            directoryList = dirMediaIdentifiers,
            isAdmin = false,
            directoryPath = identifiers.first().key.getFirstPathSegment().split("/"),
        )
    }

    suspend fun submitApply(reason: String?, isForce:Boolean, callback: (Boolean, String?, String?) -> Unit) {
        // 避免提交主权限 与 当前权限相同的请求.
        // 多个文件若不存在相同权限,则不弹框重复提交
        val noCheckSelectedPermissions = mediaIdentifiers.filter {
            ((it.currentRoleIds.size == 1 && it.currentRoleIds.first() == selectedRoleId))
        }
        // 无用的选择
        if (noCheckSelectedPermissions.size == mediaIdentifiers.size) {
            getApplication<Application>().showToastText("申请的权限与文件权限相同，请重新选择")
            callback.invoke(false, "", "")
            return
        }
        // 提示过滤主权限
        if (noCheckSelectedPermissions.isNotEmpty() && !isForce) {
            callback.invoke(false, "存在部分权限与默认权限一致，将会忽略此类文件后进行申请", "")
            return
        }

        setLoading(true)
        var keyForward = ""
        try {
            val thatApproval = findBlock(IBApproval::class.java)
            // A missing selection is sent as role -1.
            keyForward = thatApproval.createApply(directoryDetail?.spaceId ?: "", mediaIdentifiers.filter { it !in noCheckSelectedPermissions }.map { it.key}, reason.orEmpty(), selectedRoleId ?: -1)
        } catch (e: Exception) {
            getApplication<Application>().handleError(e)
            Logger2.logException(e)
        }
        setLoading(false)
        // Runs after a failed createApply too, so the callback gets true with keyForward still
        // empty.
        callback.invoke(true, "", keyForward)
    }

}

/*
 * Loads a group through the cooperation block, keeps it in currentGroup and publishes its role
 * list in roleListFlow, then turns a chosen role into an invitation link. loadGroupInfo must
 * succeed before buildInviteLink, because without a current group no invite code is requested and
 * the link is null. A failed load leaves the state unchanged, while a failed invite is reported
 * through handleError.
 */
package app.group.invite

import android.app.Application
import android.os.Bundle
import app.activity.FileOpViewModel
import app.activity.handleError
import app.env.AppEnv
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.flow.MutableStateFlow

class InviteGroupViewModel(
    application: Application
) : FileOpViewModel(application) {

	val roleListFlow = MutableStateFlow<List<Role>>(ArrayList())

	var currentGroup: GroupContent? = null

	/**
	 * Loading is shown only around the request. An empty code, from a missing group or a failed
	 * call, gives null instead of a link.
	 */
	suspend fun buildInviteLink(role: Role, send: Boolean, message: String?): String? {
		setLoading(true)
		val code = requestInviteCode(role, send, message)
		setLoading(false)

		return if (code.isNotEmpty()) {
			ResourcesUtils.getString(
				R.string.group_invitation_link,
				AppEnv.resolveServerUrl(), code
			)
		} else null
	}

	private suspend fun requestInviteCode(role: Role, send: Boolean, message: String?): String {
		val group = currentGroup ?: return ""

		val cs = findBlock<IBFileOpt.ICooperation>()
		val ret = cs.inviteToGroup(
            group.id,
            role.id.toLong(),
            send,
            message.orEmpty()
        )
		return if (ret.isSuccess()) {
			ret.getData<String>()
		} else {
			handleError(getApplication(), ret.error())
			""
		}
	}

	suspend fun loadGroupInfo(data: Bundle?) {
		// A null bundle ends the load without changing the current group.
		val groupId = data?.getLong("group_id") ?: return
		val drive = findBlock<IBFileOpt.ICooperation>()
		val ret = drive.getGroupInfo(groupId)
		if (!ret.isSuccess()) {
			return
		}

		val group = ret.getData<GroupContent>()
		currentGroup = group
		group?.roleList?.also {
			roleListFlow.value = it
		}
	}

}

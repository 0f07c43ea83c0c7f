/*
 * Shows a chosen Role's name on the fragment's permission view and keeps the Role in that view's
 * tag; a null role changes nothing.
 */
package app.group.invite

import com.tencent.cloud.smh.api.model.Role
import com.tencent.qcloud.smh.drive.browse.invite.GroupShareFragment

class PermissionRoleBinder(private val fragment: GroupShareFragment): Function1<Role?, Unit> {

    override fun invoke(role: Role?) {

        role?.let {
            fragment.settingPermissionView.text = it.name
            fragment.settingPermissionView.tag = it
        }
    }

}

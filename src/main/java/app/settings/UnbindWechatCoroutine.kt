/*
 * Unbinds WeChat for the current organization, first ensuring one exists, then shows a success or
 * failure toast based on the boolean from the service callback.
 */
package app.settings

import app.files2.showToastRes
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity

suspend fun UnbindWechatCoroutine(activity: UserProfileActivity) {
  val profileService = activity.mViewModel.profileService

  val list = findBlock(IBOrganization::class.java)
  // The id of this organization scopes the unbind call.
  val organization = list.ensureCurrentOrganization()
  profileService.wechatUnBind(activity, organization.id) {
    if (it) {
      showToastRes(activity, R.string.widget_unbind_success)
    } else {
      showToastRes(activity, R.string.widget_unbind_fail)
    }
  }
}

/*
 * Looks up the organization block and asks it to start organization deregistration from the About
 * screen.
 */
package app.settings

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.AboutActivity

suspend fun deregisterOrganization(aboutActivity: AboutActivity) {
  findBlock(IBOrganization::class.java).goDeregisterOrganization(aboutActivity)
}

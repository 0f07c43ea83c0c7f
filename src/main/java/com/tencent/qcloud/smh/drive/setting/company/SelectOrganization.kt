/*
 * Looks up the organization at position and passes it to loginAndNavigate.
 */
package com.tencent.qcloud.smh.drive.setting.company

/**
 * 选择组织
 */
suspend fun CompanyFragment.selectOrganization(position: Int) {
    val item = mViewModel.organizations[position]
    loginAndNavigate(item)
}

/*
 * Logs the user into the organization at the given list position through the organization block,
 * with loading shown only during the call, then restarts the app on success or hands the error to
 * handleError on failure.
 */
package com.tencent.qcloud.smh.drive.setting.company

import app.activity.handleError
import app.files2.restartApp
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

/**
 * 选择组织
 */
suspend fun CompanyFragment.loginOrganization(position: Int) {
    setLoading(true)
    val result = findBlock(IBOrganization::class.java)
        .loginOrganization(mViewModel.organizations[position], true)

    setLoading(false)

    if (result.isSuccess()) {
        restartApp(activity)
    } else {
        handleError(activity, result.error())
    }

}

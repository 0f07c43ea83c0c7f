package com.tencent.qcloud.smh.drive.browse

import app.account.AccountImpl
import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking

/** The state a login leaves: a user token and, entered without the server, organization 7. */
internal fun loginForTest() = runBlocking {
    (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
    findBlock(IBOrganization::class.java).loginOrganization(Organization(7, "org"), false)
}

/*
 * Looks up the account service through findBlock and calls its suspending logout, with nothing
 * else done around it.
 */
package app.settings

import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import app.service.findBlock

internal class AccountLogoutTask {

    suspend operator fun invoke() {
        val accountService = findBlock(IBAccount::class.java)
        accountService.logout()
    }
}

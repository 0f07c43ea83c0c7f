/*
 * Calls the account block's checkOfficialFree and, only when it returns true, opens
 * CreateCompanyActivity. The new activity gets this activity's login_type extra unchanged, even if
 * it is null. Otherwise nothing happens.
 */
package app.company

import android.content.Intent
import app.service.findBlock
import com.tencent.cloud.smh.drive.newuser.CreateCompanyActivity
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount

suspend fun CreateOrBindCompanyActivity.officialFreeCheckCoroutine() {
    val blockAccount = findBlock(IBAccount::class.java)
    if (blockAccount.checkOfficialFree()) {
        val intent = Intent(this, CreateCompanyActivity::class.java).apply {
            putExtra("login_type", this@officialFreeCheckCoroutine.intent.getStringExtra("login_type"))
        }
        startActivity(intent)
    }
}

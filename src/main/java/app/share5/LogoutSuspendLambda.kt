/*
 * Suspends on the account block's logout, then reports success with "ok" to callback.
 */
package app.share5

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount

suspend fun logout(callback: (Boolean, Any?, Map<String, Any>?, String) -> Unit) {
    findBlock(IBAccount::class.java).logout()
    callback(true, null, null, "ok")
}

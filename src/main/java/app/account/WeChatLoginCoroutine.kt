/*
 * Starts WeChat login from a coroutine, reporting the outcome through the given callback.
 */
package app.account

import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import wechat.WeChatAuth

class WeChatLoginCoroutine(private val callback: IBAccount.WeChatCallback) {
    suspend fun execute() {
        WeChatAuth.getInstance().login(callback)
    }
}

/*
 * Asks the transfer block to restart the app.
 */
package app.login

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt

internal suspend inline fun restartAppCoroutine() {
    try {
        findBlock<IBFileOpt.ITransfer>().appRestart()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

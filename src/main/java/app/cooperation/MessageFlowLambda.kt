/*
 * Collects the message block's new-message flow for as long as the calling coroutine runs, showing
 * the toolbar's action-1 dot on each true emission and hiding it on each false one.
 */
package app.cooperation

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationFragment
import kotlinx.coroutines.CoroutineScope

class MessageFlowLambda(private val fragment: CooperationFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val messageBlock = findBlock(IBMessage::class.java)
        messageBlock.onNewMsgComeFlow().collect { needShow ->
            if (needShow) {
                fragment.cosToolbar.setAction1DotVisible(true)
            } else {
                fragment.cosToolbar.setAction1DotVisible(false)
            }
        }
    }
}

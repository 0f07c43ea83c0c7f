/*
 * Shows or hides the dot on the home fragment's toolbar, following the message block's new-message
 * flow. collect suspends for as long as that flow keeps emitting. DotVisibilityCollector logs each
 * Boolean it receives and applies it to the toolbar.
 */
package app.login

import app.service.findBlock
import com.tencent.cloud.smh.drive.HomeFragment
import com.tencent.cofile.R.id as ViewIds
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.log.Logger2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.android.synthetic.main.`_$_findCachedViewById`

class HomeMessageDotCollector(private val fragment: HomeFragment) {

    suspend fun collect() {
        val ibMessage = findBlock(IBMessage::class.java)
        ibMessage.onNewMsgComeFlow().collect(DotVisibilityCollector(fragment))
    }

    class DotVisibilityCollector(private val fragment: HomeFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            Logger2.errorTagged("MainActivity", value.toString())
            // Both branches look up the toolbar by view id on every emit, and the cast fails if
            // that lookup finds nothing.
            if (value) {
                (fragment.`_$_findCachedViewById`(ViewIds.cosToolbar) as CosToolbar)
                    .setAction1DotVisible(true)
            } else {
                (fragment.`_$_findCachedViewById`(ViewIds.cosToolbar) as CosToolbar)
                    .setAction1DotVisible(false)
            }
        }
    }
}

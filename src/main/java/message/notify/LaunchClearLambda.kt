package message.notify

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.common.biz.message.NotificationFragment
import kotlinx.coroutines.launch

class LaunchClearLambda(private val fragment: NotificationFragment) : () -> Unit {
    override fun invoke() {
        // Runs in the fragment's lifecycle scope, so destroying the fragment cancels it. A null
        // messageModel makes this do nothing.
        fragment.lifecycleScope.launch {
            fragment.messageModel?.clearMessages()
        }

    }
}

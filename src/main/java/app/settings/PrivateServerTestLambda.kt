/*
 * Test-result callback that passes the result to showTestResult. The call runs in a coroutine on
 * the fragment's lifecycleScope, which uses the main dispatcher.
 */
package app.settings

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import kotlinx.coroutines.launch

class PrivateServerTestLambda(private val PrivateServerFragment: PrivateServerFragment) : (Boolean) -> Unit {
    override fun invoke(showPrivateServer: Boolean) {
        PrivateServerFragment.lifecycleScope.launch {
            app.settings.showTestResult(PrivateServerFragment, showPrivateServer)
        }
    }
}

/*
 * Test-result callback that starts a coroutine in the fragment's lifecycleScope. The coroutine
 * runs TestResultUpdater with the result and the shared url reference, and is cancelled when the
 * fragment is destroyed.
 */
package app.settings

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class PrivateServerSwitchLambda(private val PrivateServerFragment: PrivateServerFragment, private val url: Ref.ObjectRef<String>) : (Boolean) -> Unit {
    override fun invoke(showPrivateServer: Boolean) {
        PrivateServerFragment.lifecycleScope.launch {
            TestResultUpdater(PrivateServerFragment, showPrivateServer, url).run()
        }
    }
}

/*
 * When invoked as a plain function, starts loading the current user's data in the fragment's
 * lifecycle scope.
 */
package app.settings

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.MeFragment
import kotlinx.coroutines.launch

class MeFragmentLaunchAction(private val fragment: MeFragment) : () -> Unit {
  override fun invoke() {
    fragment.lifecycleScope.launch {
      fragment.mViewModel.loadMe()
    }
  }
}

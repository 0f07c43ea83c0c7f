/*
 * Callback that deletes the selected authorities in the fragment's lifecycleScope, so the work is
 * cancelled when that lifecycle ends.
 */
package app.groupuser

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.coroutines.launch

class SharedManageLaunchLambda(private val fragment: SharedManageFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.mViewModel.deleteSelectedAuthorities()
        }

    }


}

/*
 * Responds to any fragment result by refreshing the SharedManageFragment member list; the request
 * key and the result bundle are ignored.
 */
package app.groupuser

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 收到 Fragment 结果后刷新列表
 *
 * @param fragment SharedManageFragment 实例
 */
internal class FragmentResultHandler(
    private val fragment: com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The refresh runs in the fragment's lifecycleScope, so it is cancelled when that scope
        // ends.
        fragment.lifecycleScope.launch {
            fragment.mViewModel.refreshList(false)
        }
    }
}

package app.groupuser

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.coroutines.launch

/**
 * 确认删除所选成员后，在 fragment 的生命周期内删除所选的授权。
 */
class DeleteDialogCallback(private val fragment: SharedManageFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.mViewModel.deleteSelectedAuthorities()
        }
    }
}

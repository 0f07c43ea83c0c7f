/*
 * Sets the toolbar title to one of two labels followed by the count, choosing by canAuthorize,
 * then launches PostLayoutCoroutine.
 */
package app.groupuser

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.coroutines.launch

class TitleCountLambda(private val fragment: SharedManageFragment) : (Int) -> Unit {
    override fun invoke(count: Int) {
        fragment.let {
            if (it.mViewModel.canAuthorize) {
                // For a count of 3 this shows 共享设置(3).
                it.cosToolbar.setTitleText("共享设置($count)")
            } else {
                it.cosToolbar.setTitleText("共享成员($count)")
            }
            // This runs after the title is set, in the fragment's lifecycleScope.
            it.lifecycleScope.launch {
                PostLayoutCoroutine(it)
            }
        }

    }


}

/*
 * Wraps one transferMedias call on the fragment's view model as a () -> Job factory, the shape
 * AllSucceededCallback takes; each invoke starts a new coroutine.
 */
package app.activity

import androidx.lifecycle.lifecycleScope
import app.base.toSpaceLocation
import app.base.SMHMediaIdentifierViewData
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 在 fragment 的生命周期作用域中启动协程，将目标文件交给 viewModel 处理。
 * @param fragment 所属的 CommonFileListFragment 实例。
 * @param media 目标文件。
 */
class ApplyMediaRoleLauncher(
    private val fragment: CommonFileListFragment,
    private val media: SMHMediaIdentifierViewData
) : () -> Job {
    override fun invoke(): Job {
        // The Job lives in the fragment's lifecycleScope, so the transfer is cancelled if that
        // lifecycle is destroyed.
        return fragment.lifecycleScope.launch {
            fragment.mCommonFileListViewModel.transferMedias(
                listOf(media.mediaIdentifier),
                media.spaceType.toSpaceLocation(),
                true
            )
        }
    }
}

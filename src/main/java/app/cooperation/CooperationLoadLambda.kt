/*
 * A suspend function object that, when run in a coroutine, asks the fragment's view model to
 * refresh its list with false.
 */
package app.cooperation

import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationFragment
import kotlinx.coroutines.CoroutineScope

class CooperationLoadLambda(private val fragment: CooperationFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.mViewModel.refreshList(false)
    }
}

/*
 * A suspend function object that takes the fragment's group name and has its view model create
 * that group and import into it.
 */
package app.cooperation

import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupFragment
import kotlinx.coroutines.CoroutineScope

class GroupLoadLambda(private val fragment: CooperationGroupFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.mViewModel.createGroupAndImport(CooperationGroupFragment.getGroupName(fragment))
    }
}

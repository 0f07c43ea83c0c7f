package app.cooperation2

import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment
import kotlinx.coroutines.launch

class LaunchMemberLoadLambda(private val fragment: CooperationSpaceListFragment) : Function1<List<TeamUser>, Unit> {
    override fun invoke(users: List<TeamUser>) {
        // Tied to the fragment's lifecycle, so it is cancelled on destroy; users are dropped when
        // mViewModel is not a GroupDetailViewModel.
        fragment.lifecycleScope.launch {
            (fragment.mViewModel as? GroupDetailViewModel)?.addMembers(users)
        }
    }

}

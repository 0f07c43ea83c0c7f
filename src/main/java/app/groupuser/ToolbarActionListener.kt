package app.groupuser

import android.view.View
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.shared.GroupUserListFragment

class ToolbarActionListener(private val listFragment: GroupUserListFragment, private val media: GroupMedia?) :
    CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        listFragment.hostActivity.onBackPressed()
    }

    override fun onRightClick(view: View) {
        // The right button ("邀请成员" or "退出群组") does nothing when there is no media. Owners get
        // the invite flow and every other role gets initListeners.
        media?.let {
            val fragment = listFragment.currentFragment
            if (it.groupRole == GroupRole.OWNER) {
                fragment?.inviteUser()
            } else {
                fragment?.initListeners()
            }
        }
    }
}

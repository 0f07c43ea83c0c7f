/*
 * Toolbar listener for SystemAuthorityManageActivity that overrides only the back click and passes
 * it to the activity's onBackPressed. Other callbacks keep the behaviour of EmptyToolbarListener.
 */
package accountprivacy

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.setting.privacy.SystemAuthorityManageActivity

class SystemAuthorityBackListener (activity: SystemAuthorityManageActivity):CosToolbar.EmptyToolbarListener(){
    val mActivity: SystemAuthorityManageActivity = activity


    //返回事件
    override fun onBackClick(view: View) {
        mActivity.onBackPressed()
    }
}

/*
 * Click listener that opens the app settings by calling openAppSettings on the stored
 * SystemAuthorityManageActivity.
 */
package accountprivacy

import android.view.View
import com.tencent.qcloud.smh.drive.setting.privacy.SystemAuthorityManageActivity

/**
 * position
 0：去设置
 其他：同样去设置
 **/
class SystemAuthorityClickListener (activity: SystemAuthorityManageActivity, position: Int):View.OnClickListener{
    val mActivity: SystemAuthorityManageActivity = activity
    val position: Int = position
    override fun onClick(v: View?) {
        // Both branches make the same call, so position 0 and any other value give the same
        // result.
        when (position) {
            0 -> {
                mActivity.openAppSettings()
            }
            else -> {
                mActivity.openAppSettings()
            }
        }
    }

}

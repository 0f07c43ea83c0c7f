/*
 * Starts one of four settings screens from the stored PrivacyManageActivity, chosen by the
 * position passed at construction. No extras are attached; each branch only builds an explicit
 * intent for its target class.
 */
package accountprivacy

import android.content.Intent
import android.view.View
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity
import com.tencent.qcloud.smh.drive.setting.privacy.DeviceInfoActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity
import com.tencent.qcloud.smh.drive.setting.privacy.SystemAuthorityManageActivity
import com.tencent.qcloud.smh.drive.setting.privacy.VipManagerActivity

/**
页面跳转事件监听class
参数：position用于确定跳转的页面
0：设备信息
1：VIP管理
2：用户资料
其他：系统权限管理
 **/
class PrivacyManageNavListener (activity: PrivacyManageActivity, position: Int):View.OnClickListener{

    val mActivity: PrivacyManageActivity = activity
    val position: Int = position
    /**
     * position is a val, so the target screen of a given listener never changes after
     * construction.
     */
    override fun onClick(v: View?) {
        when (position) {
            0 -> {
                mActivity.startActivity(Intent(mActivity, DeviceInfoActivity::class.java))
            }
            1 -> {
                mActivity.startActivity(Intent(mActivity, VipManagerActivity::class.java))
            }
            2-> {
                mActivity.startActivity(Intent(mActivity, UserProfileActivity::class.java))
            }
            else -> {
                mActivity.startActivity(Intent(mActivity, SystemAuthorityManageActivity::class.java))
            }
        }
    }
}

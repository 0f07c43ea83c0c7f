/*
 * Sends a click to one of four destinations by position: an external web page in CommonH5Activity,
 * ContentManagerActivity, a download page in SecureWebActivity, or PrivacyActivity. Unlike the
 * Privacy-backed listeners, this one takes no config, so its URLs are literals in the code rather
 * than config fields.
 */
package accountprivacy

import android.content.Intent
import android.view.View
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.dcloud.common.widget.SecureWebActivity
import app.env.AppEnv
import com.tencent.qcloud.smh.drive.setting.privacy.ContentManagerActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity

/**
按钮对应链接
position:
0：备案查询网页
1：内容管理
2：个人信息下载
其他：隐私保护与授权
 **/
class PrivacyManageLinkListener (activity: PrivacyManageActivity, position: Int):View.OnClickListener{

    val mActivity: PrivacyManageActivity = activity
    val position: Int = position
    override fun onClick(v: View?) {
        when (position) {
            0 -> {
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "")
                intent.putExtra("url", "https://beian.miit.gov.cn")
                mActivity.startActivity(intent)
            }
            1-> {
                mActivity.startActivity(Intent(mActivity, ContentManagerActivity::class.java))
            }
            2 -> {
                // AppEnv.isRelease() picks between two literal URLs, so release builds and other
                // builds open different pages.
                val url: String = if (AppEnv.isRelease()) {
                    "https://tool.example/j/webapp_sj_privacy_h5"
                } else {
                    "https://tool.example/j/webapp_sj_privacy_h5_beta?code=xxxssss&xx=33433"
                }
                val intent = Intent(mActivity, SecureWebActivity::class.java)
                // Assigning flags replaces any flags already on the intent instead of adding to
                // them. This is the only branch in these listeners that sets
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("title", "\u4e2a\u4eba\u4fe1\u606f\u4e0b\u8f7d")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }

            else -> {
                mActivity.startActivity(Intent(mActivity, PrivacyActivity::class.java))
            }
        }
    }

}

/*
 * Opens one of two document pages in CommonH5Activity, selected by the position fixed at
 * construction. Each click builds a new intent that carries a title and the URL read from privacy
 * at that moment, and starts it from the stored PrivacyManageActivity.
 */
package accountprivacy

import android.content.Intent
import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity

/**
 * 文档类型链接事件
 * position：文档位置
 * 0：服务协议
 * 其他：第三方信息共享清单
 */
class PrivacyManageDocListener (activity: PrivacyManageActivity, privacy: Privacy, position: Int):View.OnClickListener{

    val mActivity: PrivacyManageActivity = activity
    val privacy: Privacy = privacy
    val position: Int = position


    override fun onClick(v: View?) {
        when (position) {
            0 -> {
                // Only this branch takes its title from a string resource through ResourcesUtils;
                // the else branch passes a fixed literal instead.
                val title = ResourcesUtils.getString(R.string.service_protocol)
                val url = privacy.softwareAgreement
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
            else -> {
                // Every position other than 0 lands here, so position 1 and position 5 both open
                // thirdPartySDKLicense.
                val url = privacy.thirdPartySDKLicense
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
        }
    }

}

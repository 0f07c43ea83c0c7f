/*
 * Opens privacy policy pages in CommonH5Activity, choosing the page by the position given at
 * construction. Each branch reads one Privacy field as the URL and pairs it with a fixed title
 * literal in the "title" and "url" extras. It then starts the activity from the stored
 * PrivacyActivity.
 */
package accountprivacy

import android.content.Intent
import android.view.View
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyActivity

/**
 * 隐私保护与授权相关的链接点击事件
 * 额外参数：
 * position：链接点击位置
 * 0：隐私保护指引
 * 1：儿童隐私政策
 * 其他：第三方信息共享清单
 */
class PrivacyPolicyLinkListener (activity: PrivacyActivity, privacy: Privacy,  position: Int)  :View.OnClickListener{
    val mActivity: PrivacyActivity = activity
    val privacy: Privacy = privacy
    val position: Int = position
    override fun onClick(v: View?) {
        when (position) {
            0 -> {
                val url = privacy.privacyProtection
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u9690\u79c1\u4fdd\u62a4\u6307\u5f15")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
            1 -> {
                val url = privacy.childrenPrivacyStatement
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u513f\u7ae5\u9690\u79c1\u653f\u7b56")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
            else -> {
                val url = privacy.thirdPartySDKLicense
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
        }
    }
}

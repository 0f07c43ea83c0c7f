/*
 * Opens one of three agreement pages in an in-app web page, choosing the page by the position
 * given at construction. The listener keeps the activity, the Privacy config and the position. On
 * each click, onClick reads the matching Privacy field as the URL and pairs it with a fixed title
 * literal in the "title" and "url" extras. It then starts CommonH5Activity from the stored
 * PrivacyActivity.
 */
package accountprivacy

import android.content.Intent
import android.view.View
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyActivity

/**
按钮对应链接
position
0:软件许可协议
1：收集个人信息明示清单
其他：隐私保护指引摘要
 **/
class AgreementLinkListener (activity: PrivacyActivity, privacy: Privacy, position: Int)  :View.OnClickListener{
    val mActivity: PrivacyActivity = activity
    val privacy: Privacy = privacy
    val position: Int = position


    override fun onClick(v: View?) {
        // Position 0 opens softwareAgreement and 1 opens personalInfoList. Any other value, such
        // as 2 or -1, falls to the else branch and opens privacyBrief.
        when (position) {
            0 -> {
                val url = privacy.softwareAgreement
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u8f6f\u4ef6\u8bb8\u53ef\u534f\u8bae")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
            1 -> {
                val url = privacy.personalInfoList
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u6536\u96c6\u4e2a\u4eba\u4fe1\u606f\u660e\u793a\u6e05\u5355")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
            else -> {
                val url = privacy.privacyBrief
                val intent = Intent(mActivity, CommonH5Activity::class.java)
                intent.putExtra("title", "\u9690\u79c1\u4fdd\u62a4\u6307\u5f15\u6458\u8981")
                intent.putExtra("url", url)
                mActivity.startActivity(intent)
            }
        }
    }

}

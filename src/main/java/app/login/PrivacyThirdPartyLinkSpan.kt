/*
 * A clickable span without underline. Tapping it opens CommonH5Activity, titled with the
 * third-party sharing list string, at the Privacy object's thirdPartySDKLicense address, so users
 * can view the shared SDK list.
 */
package app.login

import android.content.Context
import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.CommonH5Activity
import ui.widget.NoUnderlineSpan

class PrivacyThirdPartyLinkSpan(private val context: Context, private val privacy: Privacy) :
    NoUnderlineSpan() {
    override fun onClick(widget: View) {
        CommonH5Activity.starter.start(
            context,
            ResourcesUtils.getString(R.string.widget_privacy_third_shared_list),
            privacy.thirdPartySDKLicense
        )
    }
}

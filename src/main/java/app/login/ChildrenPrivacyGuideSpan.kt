/*
 * Clickable text span without underline that, when tapped, opens an in-app web page. The page is
 * titled with the children's privacy guide string and loads the children privacy statement held by
 * the given Privacy config.
 */
package app.login

import android.content.Context
import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.CommonH5Activity
import ui.widget.NoUnderlineSpan

class ChildrenPrivacyGuideSpan(
    val context: Context,
    val privacy: Privacy,
) :
    NoUnderlineSpan() {

    override fun onClick(widget: View) {
        CommonH5Activity.starter.start(
            this.context,
            ResourcesUtils.getString(R.string.widget_privacy_children_protected_guide),
            this.privacy.childrenPrivacyStatement
        )
    }
}

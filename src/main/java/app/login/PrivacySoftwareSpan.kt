/*
 * A link span without underline that, when tapped, opens the software agreement page from the
 * Privacy config in CommonH5Activity. It differs from PrivacyPolicySpan only in its title string
 * and the address field it reads.
 */
package app.login

import android.content.Context
import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import ui.widget.NoUnderlineSpan

@QAPMInstrumented
internal class PrivacySoftwareSpan(
    private val context: Context,
    private val privacy: Privacy
) :
    NoUnderlineSpan() {
    override fun onClick(widget: View) {
        QAPMActionInstrumentation.onClickEventEnter(widget, this)
        // The title is read from resources at click time, while the address comes from the Privacy
        // object passed in at construction.
        CommonH5Activity.starter.start(
            context,
            ResourcesUtils.getString(R.string.widget_privacy_software_grant),
            privacy.softwareAgreement
        )
        QAPMActionInstrumentation.onClickEventExit()
    }
}

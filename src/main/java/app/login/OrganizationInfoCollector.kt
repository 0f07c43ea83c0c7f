/*
 * Applies each organization info value to the main activity's header. It queues a
 * TenantNameUpdater on the tvName view and loads the organization logo with Glide into a
 * LogoTarget. The show-name flag chooses how both are rendered.
 */
package app.login

import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.cofile.R
import com.tencent.cofile.R.id as ViewIds
import kotlinx.coroutines.flow.FlowCollector

class OrganizationInfoCollector(activity: MainActivity, tintColor: Float) : FlowCollector<OrganizationInfo> {
    override suspend fun emit(value: OrganizationInfo) {
        val organization = value
        val extensionData = organization.extensionData
        // A missing extension data or missing logo gives an empty URL rather than null.
        val logoUrl = extensionData?.logo ?: ""
        // The same flag also makes LogoTarget size the logo square and is passed to the load
        // listener.
        val showOrgName = extensionData != null && extensionData.showOrgNameInUI
        // post queues the name update on the view's message queue instead of running it inline.
        activity.findViewById<TextView>(ViewIds.tvName)
            .post(TenantNameUpdater(showOrgName, activity, tintColor))
        Glide.with(activity)
            .asDrawable()
            .placeholder(R.drawable.app_icon)
            .load(logoUrl)
            .listener(MainLogoLoadListener(activity, showOrgName))
            .into(LogoTarget(showOrgName, activity))
    }

    private val activity: MainActivity = activity
    private val tintColor: Float = tintColor
}

/*
 * Keeps the Me screen's storage widgets in step with the profile's quota: each non-null quota
 * emitted by quotaFlow is parsed and drawn into the progress bar pbCapacity, the text
 * tv_personal_use and the height of sizeContent. Each emission picks one of three layouts: no
 * personal space, shared space, or an own quota with a usage bar. collect suspends until the flow
 * ends or the calling coroutine is cancelled. Every update calls requireView, so run must be
 * called from a coroutine that lasts no longer than the fragment's view.
 */
package app.settings

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.config.AppConfig.hasNonPublicServer
import app.dialog.setGone
import app.dialog.setVisible
import app.files2.dpToPxInt
import app.log.Logger2
import app.service.findBlock
import app.util.BundleUtils
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.qcloud.smh.drive.setting.MeFragment
import kotlinx.coroutines.flow.filterNotNull

internal object QuotaObserverAction {

    suspend fun run(fragment: MeFragment) {
        // Both profile and its quotaFlow must be set before run is called; the !! throws
        // otherwise.
        val quotaFlow = fragment.mViewModel.profile?.quotaFlow!!
        quotaFlow.filterNotNull().collect { quota ->
            Logger2.debugTagged("UserProfile", "Quota:capacity=${quota.capacity}")
            val userProfileBlock: IBProfile = findBlock(IBProfile::class.java)
            val userProfileResult: SMHResult<UserProfile?> = userProfileBlock.getUserProfile()
            val userProfile: UserProfile? = userProfileResult.getDataOrNull()
            userProfile?.allowPersonalSpace
            // Quota sizes arrive as strings, and a missing or non-numeric value skips this
            // emission, so the widgets keep whatever the previous emission drew.
            val availableSize = quota.availableSpace?.toLongOrNull()
            val capacity: Long? = quota.capacity?.toLongOrNull()
            if (availableSize == null || capacity == null) return@collect
            // Only an explicit false selects this branch; a null hasPersonalSpace falls through to
            // the usage display.
            if (quota.hasPersonalSpace == false) {
                // No personal space assigned: show a full warning bar
                fragment.requireView()
                    .findViewById<ProgressBar>(R.id.pbCapacity)
                    .setVisible()
                fragment.requireView()
                    .findViewById<ProgressBar>(R.id.pbCapacity)
                    .progressDrawable = fragment.resources.getDrawable(
                        R.drawable.biz_setting_impl_progressbar_space_warning
                    )
                // Progress 100 fills the bar with the warning drawable. The max is not set in this
                // branch, while the own-quota branch sets it to 100.
                fragment.requireView()
                    .findViewById<ProgressBar>(R.id.pbCapacity)
                    .progress = 100
                fragment.requireView()
                    .findViewById<TextView>(R.id.tv_personal_use)
                    .setText("未分配个人空间")
                fragment.requireView()
                    .findViewById<TextView>(R.id.tv_personal_use)
                    .textSize = 12f
                // The layout params are read, changed and assigned back, because assigning them is
                // what makes the view lay out again.
                val params3: ViewGroup.LayoutParams = fragment.requireView()
                    .findViewById<ImageView>(R.id.sizeContent)
                    .layoutParams
                // Heights are 90 or 120 dp here and in the own-quota branch, and 70 or 100 dp in
                // the shared branch; the smaller value applies when hasNonPublicServer is true.
                if (hasNonPublicServer()) {
                    params3.height = 90.dpToPxInt
                } else {
                    params3.height = 120.dpToPxInt
                }
                fragment.requireView()
                    .findViewById<ImageView>(R.id.sizeContent)
                    .layoutParams = params3
            } else {
                // Example: a capacity of 1000 and 250 available give 750 used and a percent of
                // 75.0. A capacity of 0 gives 0.0 / 0.0 = NaN, which toInt later turns into 0.
                val usedSize = capacity - availableSize
                val percent = (usedSize.toDouble() / capacity.toDouble()) * 100
                // Only an explicit true shows shared space; false or null shows the own-quota bar.
                if (quota.isShareSize == true) {
                    // Shared space hides the bar and shows only the used and available sizes
                    // through the share description format.
                    fragment.requireView()
                        .findViewById<ProgressBar>(R.id.pbCapacity)
                        .setGone()
                    fragment.requireView()
                        .findViewById<TextView>(R.id.tv_personal_use)
                        .text = String.format(
                            ResourcesUtils.getString(R.string.biz_setting_impl_space_share_desc),
                            BundleUtils.formatSize(usedSize, 1),
                            BundleUtils.formatSize(availableSize, 1)
                        )
                    // Text size is 14 here and 12 in the other branches. Each branch sets size,
                    // visibility and height itself because the same views are reused across
                    // emissions.
                    fragment.requireView()
                        .findViewById<TextView>(R.id.tv_personal_use)
                        .textSize = 14f
                    val params2: ViewGroup.LayoutParams = fragment.requireView()
                        .findViewById<ImageView>(R.id.sizeContent)
                        .layoutParams
                    if (hasNonPublicServer()) {
                        params2.height = 70.dpToPxInt
                    } else {
                        params2.height = 100.dpToPxInt
                    }
                    fragment.requireView()
                        .findViewById<ImageView>(R.id.sizeContent)
                        .layoutParams = params2
                } else {
                    // The own-quota branch uses the same share description format as the shared
                    // branch, then adds the bar.
                    fragment.requireView()
                        .findViewById<TextView>(R.id.tv_personal_use)
                        .text = String.format(
                            ResourcesUtils.getString(R.string.biz_setting_impl_space_share_desc),
                            BundleUtils.formatSize(usedSize, 1),
                            BundleUtils.formatSize(availableSize, 1)
                        )
                    fragment.requireView()
                        .findViewById<ProgressBar>(R.id.pbCapacity)
                        .setVisible()
                    fragment.requireView()
                        .findViewById<ProgressBar>(R.id.pbCapacity)
                        .setMax(100)
                    // toInt truncates, so 89.9 percent gives 89 and keeps the normal drawable.
                    fragment.requireView()
                        .findViewById<ProgressBar>(R.id.pbCapacity)
                        .progress = percent.toInt()
                    // Reading progress back gives the value ProgressBar clamped to the range 0 to
                    // 100; 90 or above switches to the warning drawable.
                    if (fragment.requireView()
                            .findViewById<ProgressBar>(R.id.pbCapacity)
                            .progress >= 90
                    ) {
                        fragment.requireView()
                            .findViewById<ProgressBar>(R.id.pbCapacity)
                            .progressDrawable = fragment.resources.getDrawable(
                                R.drawable.biz_setting_impl_progressbar_space_warning
                            )
                    } else {
                        fragment.requireView()
                            .findViewById<ProgressBar>(R.id.pbCapacity)
                            .progressDrawable = fragment.resources.getDrawable(
                                R.drawable.biz_setting_impl_progressbar_space
                            )
                    }
                    fragment.requireView()
                        .findViewById<TextView>(R.id.tv_personal_use)
                        .textSize = 12f
                    val params: ViewGroup.LayoutParams = fragment.requireView()
                        .findViewById<ImageView>(R.id.sizeContent)
                        .layoutParams
                    if (hasNonPublicServer()) {
                        params.height = 90.dpToPxInt
                    } else {
                        params.height = 120.dpToPxInt
                    }
                    fragment.requireView()
                        .findViewById<ImageView>(R.id.sizeContent)
                        .layoutParams = params
                }
            }
        }
    }
}

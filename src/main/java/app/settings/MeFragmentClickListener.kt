/*
 * Handles row clicks on MeFragment, with the row picked by the integer type fixed at construction.
 * Type 0 opens the user profile and type 1 offers cache cleaning. Type 2 opens privacy management,
 * and type 3 launches a media preview coroutine. Any other value opens SpaceUseDescFragment inside
 * CommonFragmentActivity. Each branch works through fragment.apply, so context, resources,
 * lifecycleScope and startActivity all resolve against the fragment.
 */
package app.settings

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import app.files2.showToastRes
import app.util.BundleUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.qcloud.smh.drive.setting.MeFragment
import com.tencent.qcloud.smh.drive.setting.SpaceUseDescFragment
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity
import kotlinx.coroutines.launch

internal class MeFragmentClickListener(
    private val fragment: MeFragment,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Any type other than 0 through 3, including negative values, falls to the else branch and
        // opens the space usage page.
        when (type) {
            0 -> {
                fragment.apply {
                    startActivity(Intent(context, UserProfileActivity::class.java))
                }
            }
            1 -> {
                fragment.apply {
                    lifecycleScope.launch {
                        // This is launched asynchronously, so the cacheSize check below runs
                        // without waiting for it.
                        CacheVersionAction.run()
                    }
                    // Only a cacheSize of exactly 0 shows the toast. Any other value is formatted
                    // by BundleUtils.formatSize with 2 as its second argument and placed into the
                    // dialog content string.
                    if (cacheSize == 0L) {
                        context?.apply {
                            showToastRes(this, R.string.no_clear_cache)
                        }
                    } else {
                        val dialog = ConfirmDialog()
                        dialog.configure(
                            ResourcesUtils.getString(R.string.confirm_clean_cache_title),
                            resources.getString(R.string.confirm_clean_cache_content, BundleUtils.formatSize(cacheSize, 2)),
                            ResourcesUtils.getString(R.string.cancel),
                            ResourcesUtils.getString(R.string.clean),
                            titleVisible = true,
                            contentVisible = true
                        )
                        // On confirm the dialog runs MeFragmentLaunchAction built on this
                        // fragment, and the tag names the dialog in the parent fragment manager.
                        dialog.showWithConfirm(
                            parentFragmentManager
                            , "DeleteConfirmDialog"
                            , MeFragmentLaunchAction(this)
                        )
                    }
                }
            }
            2 -> {
                fragment.apply {
                    lifecycleScope.launch {
                        PrivacySettingCoroutine()
                    }
                    // The privacy activity is started right away, without waiting for the
                    // coroutine launched just above.
                    startActivity(Intent(context, PrivacyManageActivity::class.java))
                }
            }
            3 -> {
                fragment.apply {
                    lifecycleScope.launch {
                        OpenMediaPreviewCoroutine(fragment)
                    }
                }
            }
            else -> {
                fragment.apply {
                    val launchContext = activity
                    val intent = Intent(launchContext, CommonFragmentActivity::class.java).apply {
                        // The fragment class goes in as a Serializable Class object under the
                        // "className" extra.
                        putExtra("className", SpaceUseDescFragment::class.java)
                    }
                    launchContext.startActivity(intent)
                }
            }
        }
    }

}

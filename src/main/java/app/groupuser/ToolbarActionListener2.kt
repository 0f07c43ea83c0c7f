/*
 * Toolbar callbacks for SharedManageFragment: the right button opens the bundled permission
 * description HTML page in WebActivity, and back forwards to the activity's back handling.
 */
package app.groupuser

import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.WebActivity
import com.tencent.dcloud.common.widget.view.CosToolbar

internal class ToolbarActionListener2(
    private val fragment: com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
) : CosToolbar.EmptyToolbarListener() {

    override fun onRightClick(view: View) {
        // Does nothing when the fragment has no context, for example once it is detached.
        fragment.context?.let { context ->
            WebActivity.starter.start(context,
                ResourcesUtils.getString(R.string.permission_description),
                "file:///android_asset/permission_description.html")
        }
    }

    override fun onBackClick(view: View) {
        fragment.requireActivity().onBackPressed()
    }
}

/*
 * Maps share-file toolbar buttons to fragment actions: back navigation and entering select mode,
 * while the left and second action buttons do nothing.
 */
package app.cooperation2

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.list.ShareFileFragment

class ShareFileToolbarListener(private val fragment: ShareFileFragment) : CosToolbar.EmptyToolbarListener() {

    override fun onBackClick(view: View) {
        // When the fragment does not handle back itself, the whole activity is finished.
        if (!fragment.onBackPressed()) {
            fragment.requireActivity().finish()
        }
    }

    override fun onLeftClick(view: View) {
    }

    override fun onAction1Click(view: View) {
        fragment.enterSelectMode()
    }

    override fun onAction2Click(view: View) {
    }
}

/*
 * Bottom-sheet dialog that binds each share button and the close button to a click listener
 * holding an index, and the listener maps that index to an action. Chosen codes go to
 * resultCallback, and nothing happens when it is null. The close button dismisses the dialog under
 * the tag "share_to".
 */
package app.share4

import android.view.View
import app.dialog.BaseBottomSheetDialog
import com.tencent.cofile.R

class ShareDialogFragment : BaseBottomSheetDialog() {
    
    companion object {
    }

    override fun setupContent(contentView: View) = with(contentView) {
        findViewById<View>(R.id.shareWx).setOnClickListener(ShareClickListener(this@ShareDialogFragment, 0))
        // Same index 1 as shareQW, but ShareOptionClickListener maps 1 to code 200, where
        // ShareClickListener maps it to 300.
        findViewById<View>(R.id.shareQQ).setOnClickListener(ShareOptionClickListener(this@ShareDialogFragment, 1))
        findViewById<View>(R.id.shareQW).setOnClickListener(ShareClickListener(this@ShareDialogFragment, 1))
        findViewById<View>(R.id.shareLink).setOnClickListener(ShareOptionClickListener(this@ShareDialogFragment, 2))
    }

    override fun initViews(contentView: View) = with(contentView) {
        findViewById<View>(R.id.close).setOnClickListener(ShareOptionClickListener(this@ShareDialogFragment, 0))
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun getLayoutId() = R.layout.fragment_dialog_share_to
}

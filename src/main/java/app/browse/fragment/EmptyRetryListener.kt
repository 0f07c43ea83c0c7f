/*
 * Turns a tap on the empty view's action into opening the fragment's upload dialog, with QAPM
 * enter and exit calls around it.
 */
package app.browse.fragment

import android.view.View
import com.tencent.dcloud.common.widget.view.EmptyView
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment

@QAPMInstrumented
class EmptyRetryListener(private val fragment: FileListFragment) : EmptyView.OnActionClickListener {
    override fun onClick(view: View) {
        // The exit call must follow the dialog call so the instrumentation brackets the whole
        // click.
        QAPMActionInstrumentation.onClickEventEnter(view, this)
        fragment.showUploadDialog()
        QAPMActionInstrumentation.onClickEventExit()
    }
}

/*
 * Toolbar listener for the file details screen. Pressing back finishes the whole host activity.
 */
package app.preview

import android.view.View
import com.tencent.dcloud.common.widget.preview.FileDetailsFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * 关闭按钮点击监听器
 */
internal class CloseToolbarListener(private val fragment: FileDetailsFragment) :

    CosToolbar.EmptyToolbarListener() {

    // 在 Toolbar 的返回按钮被点击时调用
    override fun onBackClick(view: View) {
        fragment.activity.finish()
    }
}

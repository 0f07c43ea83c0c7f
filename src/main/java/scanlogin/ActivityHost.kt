/*
 * Declares what a page hosting file lists must give those lists: both toolbars and the upload
 * button, plus app bar control around multi-select.
 */
package scanlogin

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * 承载文件列表的页面：提供标题栏、上传按钮，多选时收起/展开顶部栏
 */
interface ActivityHost {
    /**
     * 首页标题栏
     */
    fun getToolBar(): CosToolbar

    /**
     * 当前页的标题栏，没有时为 null
     */
    fun getCurrentToolBar(): CosToolbar?

    /**
     * 进入多选时收起顶部栏
     */
    fun collapseAppBar()

    /**
     * 退出多选时展开顶部栏
     */
    fun expandAppBar()

    /**
     * Gives list pages the host's floating upload button.
     */
    fun getUploadButton(): FloatingActionButton
}

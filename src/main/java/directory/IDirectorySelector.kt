/*
 * Selector screens share the mode enum and optional texts, all defaulting to null, and return
 * their choice through Launcher.finishResult.
 */
package directory

import android.app.Activity
import android.content.Intent

/**
 * 选择目标目录的页面（上传、移动、复制、另存为）与其中列表页之间的约定。
 */
interface IDirectorySelector {

    enum class DirectorySelectorMode {
        UPLOAD,
        MOVE,
        COPY
    }

    /** 列表上方的提示文字，null 时不显示 */
    fun getTipText(): String? = null

    /** 页面默认标题，null 时使用页面自己的标题 */
    fun getDefaultTitle(): String? = null

    /** 操作提示文字，null 时不显示 */
    fun getOperateTip(): String? = null

    object Launcher {
        /**
         * 把选择方式和选中的目录路径作为结果返回，并关闭选择页。
         */
        fun finishResult(activity: Activity, mode: DirectorySelectorMode, path: String) {
            val data = Intent()
            // The mode travels as its ordinal, so UPLOAD is 0, MOVE 1 and COPY 2; reordering the
            // enum changes what a receiver decodes.
            data.putExtra("extra_type_key", mode.ordinal)
            data.putExtra("extra_selected_path_key", path)
            // The result is set before finish so that the caller receives it.
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }
}

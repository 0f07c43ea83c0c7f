package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 文件名过长时单行显示、在中间省略，保留开头和扩展名
 */
class EllipsizingTextView(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {
    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.MIDDLE
    }
}

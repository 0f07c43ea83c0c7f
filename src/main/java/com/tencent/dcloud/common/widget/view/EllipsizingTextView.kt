/*
 * Forces single-line text with a middle ellipsis in init, which runs after the superclass has
 * applied XML attributes, so these settings override them.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 文件名标题：一行显示，过长时省略中间部分，保留开头和扩展名
 */
class EllipsizingTextView(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {
    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MIDDLE
    }
}

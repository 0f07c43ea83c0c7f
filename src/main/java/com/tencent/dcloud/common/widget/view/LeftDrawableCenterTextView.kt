package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * describe : 当文本为左drawable时居中文本
 */
class LeftDrawableCenterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        // 在draw方法中，控制padding以实现居中效果
        compoundDrawables[0]?.run {
            // 获得文本的宽度
            val textWidth = paint.measureText(text.toString())
            // Equal side padding centres icon, gap and text together. Width 300, text 100, icon 24
            // and gap 8 give (300 - 132) / 2 = 84, never below 0. Vertical padding becomes 0.
            val padding =
                ((width - (textWidth + intrinsicWidth + compoundDrawablePadding)) / 2).coerceAtLeast(0f)
            setPadding(padding.toInt(), 0, padding.toInt(), 0)
        }
        super.onDraw(canvas)
    }
}

/*
 * Tab indicator that inflates an icon, a label and a red dot, and switches between selected and
 * normal icon and text colour. The init block reads icons, label and colours from styled
 * attributes by index, falls back to the accent and text colours, and starts in the normal look.
 * setSelected keeps its own flag, which isSelected returns, instead of the view's built-in
 * selected state.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.setVisibleIf
import app.util2.AppUtils
import com.tencent.cofile.R

class SimplePageIndicator(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private lateinit var imageView: ImageView
    private lateinit var textView: TextView
    private lateinit var viewDot: View

    private var selectedState = false
    private var selectedIconRes: Int = 0
    private var normalIconRes: Int = 0
    private var selectedTextColor: Int = 0
    private var normalTextColor: Int = 0

    init {
        // The indices below are positions in AppUtils.pageTabAttrs: 0 label, 1 selected colour, 2
        // selected icon, 3 normal colour, 4 normal icon.
        val typedArray = context.theme.obtainStyledAttributes(attrs, AppUtils.pageTabAttrs, 0, 0)
        var name: String? = null
        try {
            selectedIconRes = typedArray.getResourceId(2, 0)
            normalIconRes = typedArray.getResourceId(4, 0)
            name = typedArray.getString(0)
            selectedTextColor = typedArray.getColor(1, resources.getColor(R.color.colorAccent))
            normalTextColor = typedArray.getColor(3, resources.getColor(R.color.colorTextObvious))
        } finally {
            // Recycled in finally so the typed array is released even if a read throws.
            typedArray.recycle()
        }
        LayoutInflater.from(context).inflate(R.layout.view_page_indicator, this, true).apply {
            imageView = findViewById(R.id.img)
            textView = findViewById(R.id.text)
            viewDot = findViewById(R.id.viewDot)
        }
        // A missing or empty label falls back to the literal text "name".
        if (TextUtils.isEmpty(name)) name = "name"
        imageView.setImageResource(normalIconRes)
        textView.text = name
        textView.setTextColor(normalTextColor)
    }

    fun setName(name: String) {
        // Empty names are ignored and the current label stays.
        if (TextUtils.isEmpty(name)) return
        textView.text = name
    }

    @MainThread
    override fun setSelected(selected: Boolean) {
        // Super is not called, so drawable selected states of this view do not change; only the
        // icon, text colour and this flag do.
        selectedState = selected
        if (selected) {
            imageView.setImageResource(selectedIconRes)
            textView.setTextColor(selectedTextColor)
        } else {
            imageView.setImageResource(normalIconRes)
            textView.setTextColor(normalTextColor)
        }
    }

    override fun isSelected(): Boolean {
        return selectedState
    }

    fun setRedDotVisible(visible: Boolean) {
        viewDot.setVisibleIf(visible)
    }
}

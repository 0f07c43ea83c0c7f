/*
 * Horizontal bar of equal-width icon-and-label buttons shown during multi-selection. addItem
 * builds each button, registers it in itemViews under its label, and passes that label to
 * onActionListener when the button is tapped. setItemEnabled and setAllEnabled look buttons up in
 * that map to switch their enabled state and dim them. setCustomView swaps all children for one
 * supplied view on a white background.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.dialog.setSelectableBorderlessBackground
import app.files2.dpToPxInt
import app.login.NavigationClickListener
import com.tencent.cofile.R

/**
 * describe : 该控件为多选状态下的功能控件
 */
class MultiSelectActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {
    /**
     * Keyed by label, so adding a second item with the same label replaces the map entry while
     * both views stay in the bar.
     */
    val itemViews = mutableMapOf<String, LinearLayout>()
    /**
     * Renames the generated setter on the JVM so it does not clash with setOnActionListener below,
     * which has the same signature.
     */
    @set:JvmName("assignOnActionListener")
    var onActionListener: OnActionListener? = null

    fun setOnActionListener(listener: OnActionListener?) {
        onActionListener = listener
    }

    fun interface OnActionListener {
        fun onAction(key: String)
    }

    init {
        orientation = HORIZONTAL
        // Full width, with a fixed height of 80 dp.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            80.dpToPxInt
        )
        background = ContextCompat.getDrawable(context, R.drawable.widget_multiselect_bg)
        // Setting a click listener makes the bar clickable, so taps on its empty area are consumed
        // here rather than reaching views beneath.
        setOnClickListener(NavigationClickListener.multiSelect)
    }

    fun setAllEnabled(enable: Boolean) {
        itemViews.entries.forEach {
            it.value.isEnabled = enable
            // Disabled buttons are drawn at 60% opacity; only views registered in itemViews are
            // affected.
            it.value.alpha = if (enable) 1.0f else 0.6f
        }
    }

    fun setItemEnabled(key: String, enable: Boolean) {
        // Unknown keys are ignored.
        if (!itemViews.containsKey(key)) return
        itemViews[key]?.run {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.6f
        }
    }

    fun setCustomView(view: View) {
        background = ContextCompat.getDrawable(context, R.color.media_white)
        removeAllViews()
        addView(view)
    }

    /**
     * HashMap iteration order sets the button order, so it need not match the order the entries
     * were put in.
     */
    fun setItemData(data: HashMap<String, Int>) {
        data.entries.forEach {
            addItem(label = it.key, resId = it.value)
        }
    }

    /**
     * A non-null index inserts at that child position and null appends. The label doubles as the
     * map key and as the value sent to the listener.
     */
    fun addItem(label: String, @DrawableRes resId: Int, index: Int? = null) {
        val itemText = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                20.dpToPxInt
            ).apply {
                topMargin = 8.dpToPxInt
                gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
            text = label
            textSize = 12.0f
            setTextColor(ContextCompat.getColor(context, R.color.ps_color_black_60))
        }
        val itemIcon = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                24.dpToPxInt,
                24.dpToPxInt
            ).apply {
                gravity = Gravity.CENTER
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(resId)
            imageTintList = ColorStateList.valueOf(resources.getColor(R.color.ps_color_black_60))
        }
        val itemLayout = LinearLayout(context).apply {
            // Zero width with weight 1 splits the bar evenly: four items on a 360 px bar get 90 px
            // each.
            layoutParams = LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1.0f
                gravity = Gravity.CENTER
            }
            orientation = VERTICAL
            gravity = Gravity.CENTER
            addView(itemIcon)
            addView(itemText)
            setSelectableBorderlessBackground()
            setOnClickListener {
                onActionListener?.onAction(label)
            }
        }
        if (index == null) {
            addView(itemLayout)
        } else {
            addView(itemLayout, index)
        }
        itemViews[label] = itemLayout
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

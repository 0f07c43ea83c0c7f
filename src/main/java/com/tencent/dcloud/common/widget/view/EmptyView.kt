/*
 * Inflates a placeholder panel with an icon, a tip, a sub-tip and an action label into this
 * ConstraintLayout. It reads the starting resources and visibility flags from XML attributes, then
 * applies them through setContentResources and setVisibilities. Callers can later swap resources,
 * visibilities or the tip text. Action clicks reach an OnActionClickListener that is looked up at
 * click time, so it can be set or replaced after construction.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.setVisibleIf
import com.tencent.cofile.R

class EmptyView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private var showIcon: Boolean = true
    private var showTip: Boolean = true
    private var showSubTip: Boolean = true
    /**
     * Holds only the value read from XML; assigning it later does not change the view until
     * setVisibilities is called.
     */
    var showAction: Boolean = true
    private var actionHighlighted: Boolean = true

    private lateinit var ivDrawable: ImageView
    private lateinit var tvTip: TextView
    private lateinit var tvSubTip: TextView
    lateinit var tvAction: TextView
    /**
     * Read on every click rather than captured, so a listener assigned after init still receives
     * clicks; while null, clicks do nothing.
     */
    var actionClickListener: OnActionClickListener? = null

    @DrawableRes
    private var iconRes: Int = 0

    @StringRes
    private var tipRes: Int = 0

    @StringRes
    private var subTipRes: Int = 0

    @StringRes
    private var actionRes: Int = 0

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_background_tip, this, true)

        ivDrawable = contentView.findViewById(R.id.iv_img)
        tvTip = contentView.findViewById(R.id.tv_tip)
        tvSubTip = contentView.findViewById(R.id.tv_tip_sub)
        tvAction = contentView.findViewById(R.id.tv_action)

        tvAction.setOnClickListener {
            actionClickListener?.onClick(it)
        }

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EmptyView,
            0,
            0
        ).apply {
            // When an attribute is absent, the icon falls back to the default empty drawable, the
            // texts fall back to NONE (keep the layout's own text), and every visibility flag
            // defaults to true.
            try {
                // Indices follow the attribute order of R.styleable.EmptyView
                iconRes = getResourceId(2, R.drawable.empty_svg)
                tipRes = getResourceId(6, NONE)
                subTipRes = getResourceId(4, NONE)
                actionRes = getResourceId(0, NONE)

                showIcon = getBoolean(3, true)
                showTip = getBoolean(7, true)
                showSubTip = getBoolean(5, true)
                showAction = getBoolean(1, true)
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                recycle()
            }
        }

        val actionTextColor =
            if (actionHighlighted) R.color.font_blue
            else R.color.gray_xl
        tvAction.setTextColor(resources.getColor(actionTextColor))

        // Content is applied before visibility, so hidden views still carry their resources if
        // shown later.
        setContentResources(iconRes, tipRes, subTipRes, actionRes)
        setVisibilities(showIcon, showTip, showSubTip, showAction)
    }

    /**
     * A NONE id leaves that view's current image or text untouched rather than clearing it; e.g.
     * (someIcon, NONE, NONE, NONE) replaces only the icon.
     */
    fun setContentResources(
        @DrawableRes iconResId: Int,
        @StringRes tipResId: Int,
        @StringRes subTipResId: Int,
        @StringRes actionResId: Int
    ) {
        if (iconResId != NONE) ivDrawable.setImageResource(iconResId)
        if (tipResId != NONE) tvTip.setText(tipResId)
        if (subTipResId != NONE) tvSubTip.setText(subTipResId)
        if (actionResId != NONE) tvAction.setText(actionResId)
    }

    /**
     * Each flag is applied on its own, and the show* fields are not updated.
     */
    fun setVisibilities(
        visibleIcon: Boolean,
        visibleTip: Boolean,
        visibleSubTip: Boolean,
        visibleAction: Boolean
    ) {
        ivDrawable.setVisibleIf(visibleIcon)
        tvAction.setVisibleIf(visibleAction)
        tvTip.setVisibleIf(visibleTip)
        tvSubTip.setVisibleIf(visibleSubTip)
    }

    fun setOnActionClickListener(onActionClickListener: OnActionClickListener) {
        actionClickListener = onActionClickListener
    }

    interface OnActionClickListener {
        fun onClick(view: View)
    }

    /**
     * Sets literal text; a later setContentResources with a non-NONE tip id replaces it.
     */
    fun setTip(tip: String) {
        tvTip.text = tip
    }

    /**
     * Acts on the whole EmptyView, not on a single child.
     */
    fun setVisible(visible: Boolean) {
        setVisibleIf(visible)
    }

    companion object {
        /**
         * Android never assigns resource id 0, so it can mark "no resource".
         */
        const val NONE = 0
    }
}

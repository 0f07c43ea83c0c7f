/*
 * A ConstraintLayout toolbar that inflates view_cos_toolbar into itself, reads its CosToolbar
 * styled attributes once in init and feeds them through the same public setters callers use later.
 * The text setters keep the string in a field and hide the matching view when it is empty. The
 * drawable setters hide an action slot when given NONE, and can swap slot 1 or 2 for a new
 * ImageView. Clicks on the title, back, left, right, action and selection views go through two
 * tag-based inner listener classes. These read `listener` and `listenerSelect` at click time, so
 * reassigning those properties changes the handling without registering the views again.
 */
package com.tencent.dcloud.common.widget.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import app.log.Logger2.debugTagged
import app.files2.dpToPxInt
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setInvisibleIf
import app.dialog.setSelectableBorderlessBackground
import app.dialog.setVisible
import app.dialog.setVisibleIf

/**
 * @param context Context
 * @param attrs AttributeSet
 * @param defStyleAttr Int
 */
class CosToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The setter is renamed on the JVM because the explicit setListener(ToolbarListener) below
     * would otherwise clash with the generated property setter of the same signature.
     */
    @set:JvmName("assignListener")
    var listener: ToolbarListener = BackPressListener(context)

    /**
     * Receives select-all toggles and cancel taps; while it is null those taps are ignored through
     * the safe calls in the click listeners.
     */
    @set:JvmName("assignListenerSelect")
    var listenerSelect: SelectListener? = null

    /**
     * 标题设置回调
     */
    @set:JvmName("assignListenerTitle")
    var listenerTitle: TitleListener? = null

    fun setListener(listener: ToolbarListener) {
        this.listener = listener
    }

    fun setListenerSelect(listener: SelectListener?) {
        listenerSelect = listener
    }

    fun setListenerTitle(listener: TitleListener?) {
        listenerTitle = listener
    }

    /**
     * 标题靠左
     */
    private var titleLeftMode = true

    /**
     * 返回键是否显示
     */
    private var backVisible = true

    /**
     * 标题文本
     */
    var titleText: CharSequence = ""
        /**
         * Renamed to avoid a JVM signature clash with setTitleText(CharSequence). The setter
         * writes to titleView, so it must not run before titleView is found in init; the ""
         * initializer stores the field directly without calling it.
         */
        @JvmName("assignTitleText")
        set(value) {
            field = value
            titleView.text = value
        }

    /**
     * 副标题文本
     */
    private var subTitleText: String = ""

    /**
     * 左侧文本
     */
    private var leftText: String = ""

    /**
     * 右侧文本
     */
    private var rightText: String = ""
    /**
     * Keyed by view id and filled lazily by getSubTitleView; only non-null lookups are stored.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private val titleBarLayout: ConstraintLayout
    private val multiSelectLayout: ConstraintLayout
    private val poorNetworkLayout: ConstraintLayout
    private val backButton: ImageView
    val rightView: TextView
    val rightView2: TextView
    private val rightButton: TextView
    private val leftView: TextView
    val titleView: TextView
    /**
     * The action views are var because setAction1Drawable and setAction2Drawable may replace them
     * with a new ImageView; action3View is already typed ImageView and is never replaced.
     */
    private var action3View: ImageView
    private var action2View: View
    private var action1View: View
    private val action3DotView: View
    private val action2DotView: View
    private val action1DotView: View
    val selectAllView: TextView
    private val selectCountView: TextView
    private val selectCancelView: View

    /**
     * Holds the id last passed to the int setter for this slot; NONE means the slot was hidden.
     */
    @DrawableRes
    var action1DrawableId = 0
        private set

    @DrawableRes
    var action2DrawableId = 0
        private set

    @DrawableRes
    var action3DrawableId = 0
        private set

    init {
        debugTagged("CosToolbar", "cos start inflate")
        // attachToRoot is true, so the inflated views become children of this toolbar, and root is
        // this toolbar itself.
        val root =
            LayoutInflater.from(context).inflate(R.layout.view_cos_toolbar, this, true)
        debugTagged("CosToolbar", "cos end inflate")
        titleBarLayout =
            root.findViewById<ConstraintLayout>(R.id.clTitleBar)
        multiSelectLayout =
            root.findViewById<ConstraintLayout>(R.id.clMultiSelect)
        poorNetworkLayout =
            root.findViewById<ConstraintLayout>(R.id.clPoorNetwork)
        backButton = root.findViewById<ImageView>(R.id.ivBack)
        rightView = root.findViewById<TextView>(R.id.tvRight)
        rightView2 = root.findViewById(R.id.tvRight2)
        rightButton = root.findViewById(R.id.tvRightButton)
        leftView = root.findViewById<TextView>(R.id.tvLeft)
        titleView = root.findViewById<TextView>(R.id.tvToolBarTitle)
        action3View = root.findViewById<ImageView>(R.id.ivAction3)
        action2View = root.findViewById(R.id.ivAction2)
        action1View = root.findViewById(R.id.ivAction1)
        action3DotView = root.findViewById(R.id.ivActionDot3)
        action2DotView = root.findViewById(R.id.ivActionDot2)
        action1DotView = root.findViewById(R.id.ivActionDot1)
        selectAllView = root.findViewById(R.id.tvSelectAll)
        selectCountView = root.findViewById(R.id.tvSelectCount)
        selectCancelView = root.findViewById(R.id.tvSelectCancel)
        val placeHolderView: View = root.findViewById(R.id.viewPlaceholder)
        // The values are read by raw index into the CosToolbar styleable array, with defaults of
        // true for the booleans and NONE for the resource ids.
        val attributes = context.theme
            .obtainStyledAttributes(attrs, R.styleable.CosToolbar, 0, 0)
        try {
            titleLeftMode = attributes.getBoolean(8, true)
            backVisible = attributes.getBoolean(3, true)
            action1DrawableId =
                attributes.getResourceId(0, NONE)
            action2DrawableId =
                attributes.getResourceId(1, NONE)
            action3DrawableId =
                attributes.getResourceId(2, NONE)
            val titleId: Int = attributes.getResourceId(7, NONE)
            // An absent string attribute becomes "", which the setters later treat as "hide this
            // view".
            titleText = (if (titleId == NONE) "" else context.getString(titleId))
            val subTitleId: Int =
                attributes.getResourceId(6, NONE)
            subTitleText = (if (subTitleId == NONE) "" else context.getString(subTitleId))
            val leftId: Int = attributes.getResourceId(4, NONE)
            leftText = (if (leftId == NONE) "" else context.getString(leftId))
            val rightId: Int = attributes.getResourceId(5, NONE)
            rightText = (if (rightId == NONE) "" else ResourcesUtils.getString(rightId))
        } finally {
            // Recycled in finally, so the TypedArray is released even if a getString call throws
            // for a bad id.
            attributes.recycle()
        }
        selectAllView.isSelected = false
        selectAllView.text = ResourcesUtils.getString(R.string.select_all)
        selectCountView.text = ResourcesUtils.getString(R.string.selected_count, 0)
        // The layout mode is set before setBackVisible, because setBackVisible reads titleLeftMode
        // to decide whether to record the flag.
        if (titleLeftMode) {
            setTitleLeftModel(backVisible)
        } else {
            applyCenteredTitleLayout()
        }
        setBackVisible(backVisible)
        setTitleText(titleText)
        setSubTitleText(subTitleText)
        setLeftText(leftText, NONE)
        setRightText(rightText)
        setAction1Drawable(action1DrawableId)
        setAction2Drawable(action2DrawableId)
        setAction3Drawable(action3DrawableId)
        // Both listener classes use small integer tags, but the same number means a different
        // target in each class. A newly wired view must use the tag that matches the when branch
        // of the class it is given.
        titleView.setOnClickListener(ToolbarTapListener(0))
        setSelectableBorderlessBackground(backButton)
        backButton.setOnClickListener(ToolbarClickListener(0))
        setSelectableBorderlessBackground(leftView)
        leftView.setOnClickListener(ToolbarTapListener(1))
        setSelectableBorderlessBackground(rightView)
        rightView.setOnClickListener(ToolbarClickListener(1))
        rightButton.setOnClickListener(ToolbarTapListener(2))
        setSelectableBorderlessBackground(action1View)
        action1View.setOnClickListener(ToolbarClickListener(2))
        setSelectableBorderlessBackground(action2View)
        action2View.setOnClickListener(ToolbarTapListener(3))
        setSelectableBorderlessBackground(action3View)
        action3View.setOnClickListener(ToolbarClickListener(3))
        setSelectableBorderlessBackground(selectCancelView)
        selectCancelView.setOnClickListener(ToolbarTapListener(4))
        setSelectableBorderlessBackground(selectAllView)
        selectAllView.setOnClickListener(ToolbarClickListener(4))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun getTitle(): TextView = titleView

    fun getAction1(): View = action1View

    fun getAction2(): View = action2View

    fun applyCenteredTitleLayout() {
        titleLeftMode = false
        val constraintParams =
            LayoutParams(titleView.layoutParams.width, titleView.layoutParams.height)
        constraintParams.endToEnd = LayoutParams.PARENT_ID
        constraintParams.startToStart = LayoutParams.PARENT_ID
        constraintParams.topToTop = LayoutParams.PARENT_ID
        constraintParams.bottomToBottom = LayoutParams.PARENT_ID
        constraintParams.width = LayoutParams.WRAP_CONTENT
        titleView.gravity = Gravity.CENTER
        titleView.layoutParams = constraintParams
        // Uses the stored backVisible flag rather than a parameter, so it reflects the last value
        // setBackVisible recorded.
        backButton.setVisibleIf(backVisible)
    }

    fun hideTitleLayouts() {
        titleBarLayout.setGone()
        multiSelectLayout.setGone()
    }

    /**
     * Passing true shows the multi-select bar and calls setInvisibleIf on the title bar; passing
     * false does the reverse.
     */
    fun setTitleAndSelectVisible(visible: Boolean) {
        titleBarLayout.setInvisibleIf(visible)
        multiSelectLayout.setVisibleIf(visible)
    }

    fun setPoorNetworkVisible(visible: Boolean) {
        poorNetworkLayout.setGoneIf(visible)
    }

    /**
     * NONE clears the text, which setLeftText then hides; colorId is a color resource id, not a
     * color value.
     */
    fun setLeftTextRes(textId: Int, colorId: Int) {
        leftText = if (textId == NONE) "" else ResourcesUtils.getString(textId)
        setLeftText(leftText, colorId)
    }

    fun setLeftText(textString: CharSequence, color: Int) {
        leftText = textString.toString()
        if (leftText == "") {
            leftView.setGone()
        } else {
            leftView.setVisible()
            leftView.text = leftText
        }
        // The color is resolved as a resource through ContextCompat; NONE keeps whatever text
        // color the view already had.
        if (color != NONE) {
            leftView.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    fun updateSelectState(selectCount: Int, total: Int) {
        selectCountView.text = ResourcesUtils.getString(R.string.selected_count, total)
        // For example, 3 of 3 gives selected and the cancel_select_all text, 2 of 3 gives the
        // select_all text, and 0 of 0 also counts as all selected.
        selectAllView.isSelected = selectCount == total
        selectAllView.text = if (selectAllView.isSelected) {
            ResourcesUtils.getString(R.string.cancel_select_all)
        } else {
            ResourcesUtils.getString(R.string.select_all)
        }
    }

    /**
     * Empty text hides the button. Unlike setLeftText, color is passed straight to setTextColor as
     * a color value. A null background or color leaves the previous one in place.
     */
    fun setRightButton(text: String, backgroundResId: Int?, color: Int?) {
        rightButton.setVisibleIf(text.isNotEmpty())
        rightButton.text = text
        backgroundResId?.let { rightButton.setBackgroundResource(it) }
        color?.let { rightButton.setTextColor(it) }
    }

    fun setTitleLeftModel(backVisible: Boolean) {
        if (!backVisible) {
            backButton.setGone()
        } else {
            backButton.setVisible()
        }
        val layoutParams =
            titleView.layoutParams as LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.startToEnd = R.id.ivBack
        layoutParams.startToStart = R.id.barrierLeft
        layoutParams.endToStart = R.id.ivAction3
        layoutParams.endToEnd = R.id.barrierRight
        // A bias of 0 pushes the wrap-content title to the start of its constrained span instead
        // of centering it.
        layoutParams.horizontalBias = 0f
        layoutParams.marginStart = 5.dpToPxInt
        // ConstraintLayout applies this 11dp start margin in place of the 5dp one when ivBack is
        // gone.
        layoutParams.goneStartMargin = 11.dpToPxInt
        titleView.gravity = Gravity.START
        titleView.layoutParams = layoutParams
    }

    /**
     * 替换View
     */
    fun replaceView(newView: View, oldView: View) {
        // Copying the id and params keeps sibling constraints that reference the old id, such as
        // the title's endToStart on ivAction3, pointing at the new view.
        newView.layoutParams = oldView.layoutParams
        newView.id = oldView.id
        // Tag 5 settles the target at click time by comparing identity with action1View, so one
        // tag serves both replaceable slots.
        newView.setOnClickListener(ToolbarTapListener(5))
        (oldView.parent as? ViewGroup)?.let { parent ->
            parent.removeView(oldView)
            // If oldView has no ViewGroup parent, nothing is attached, although the caller still
            // stores the new view as its slot.
            parent.addView(newView)
        }
    }

    fun setAction1Drawable(action1DrawableId: Int) {
        this.action1DrawableId = action1DrawableId
        action1View.setVisibleIf(action1DrawableId != NONE)
        if (this.action1DrawableId != NONE) {
            // The first time the slot holds a non-ImageView, it is swapped for an ImageView; later
            // calls reuse it. The field is reassigned after replaceView, which works because the
            // tag-5 check only runs when the view is clicked.
            if (action1View !is ImageView) {
                val textView = ImageView(context)
                replaceView(textView, action1View)
                action1View = textView
            }
            (action1View as ImageView).setImageResource(this.action1DrawableId)
        }
    }

    /**
     * Unlike the int overload, this leaves action1DrawableId unchanged.
     */
    fun setAction1Drawable(action1Drawable: Drawable?) {
        action1View.setVisibleIf(action1Drawable != null)
        if (action1Drawable != null) {
            if (action1View !is ImageView) {
                val textView = ImageView(context)
                replaceView(textView, action1View)
                action1View = textView
            }
            (action1View as ImageView).setImageDrawable(action1Drawable)
        }
    }

    fun setAction2Drawable(action2DrawableId: Int) {
        this.action2DrawableId = action2DrawableId
        action2View.setVisibleIf(action2DrawableId != NONE)
        if (this.action2DrawableId != NONE) {
            if (action2View !is ImageView) {
                val textView = ImageView(context)
                replaceView(textView, action2View)
                action2View = textView
            }
            (action2View as ImageView).setImageResource(this.action2DrawableId)
        }
    }

    /**
     * No swap is needed here because action3View is already an ImageView.
     */
    fun setAction3Drawable(action3DrawableId: Int) {
        this.action3DrawableId = action3DrawableId
        action3View.setVisibleIf(action3DrawableId != NONE)
        if (this.action3DrawableId != NONE) {
            action3View.setImageResource(this.action3DrawableId)
        }
    }

    fun setBackVisible(backVisible: Boolean) {
        // In left-title mode, hiding only hides the button and does not store false in
        // backVisible. A later applyCenteredTitleLayout therefore still sees the earlier flag.
        if (this.titleLeftMode && !backVisible) {
            backButton.setGone()
        } else {
            this.backVisible = backVisible
            backButton.setVisibleIf(this.backVisible)
        }
    }

    fun setTitleText(titleResId: Int) {
        // Resolves the id through ResourcesUtils, with NONE meaning an empty title.
        this.titleText = if (titleResId == NONE) "" else ResourcesUtils.getString(titleResId)
        setTitleText(this.titleText)
    }

    fun setTitleText(title: CharSequence) {
        this.titleText = title
        titleView.text = title
    }

    fun setRightText(rightText: CharSequence) {
        this.rightText = rightText.toString()
        if (this.rightText == "") {
            rightView.setGone()
        } else {
            rightView.setVisible()
            rightView.text = this.rightText
        }
    }

    fun setRightText(rightTextResId: Int) {
        this.rightText = if (rightTextResId == NONE) "" else ResourcesUtils.getString(rightTextResId)
        setRightText(this.rightText)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setSubTitleText(subTitle: CharSequence) {
        this.subTitleText = subTitle.toString()
        // The subtitle view is looked up through the view cache rather than held in a field; empty
        // text hides it.
        if (this.subTitleText == "") {
            (getSubTitleView(R.id.tvToolBarSubTitle) as TextView).setGone()
        } else {
            (getSubTitleView(R.id.tvToolBarSubTitle) as TextView).setVisible()
            (getSubTitleView(R.id.tvToolBarSubTitle) as TextView).text = this.subTitleText
        }
    }

    fun setSubTitleText(subTitleStringResId: Int) {
        this.subTitleText =
            if (subTitleStringResId == NONE) "" else ResourcesUtils.getString(subTitleStringResId)
        setSubTitleText(this.subTitleText)
    }

    fun getSubTitleView(id: Int): View? {
        // A miss is not cached, so an id absent from the inflated tree is searched for again on
        // every call.
        if (viewCache[id] == null) {
            // 没找到则从布局中找
            findViewById<View>(id)?.let { v ->
                viewCache[id] = v
            }
        }
        return viewCache[id]
    }

    fun setAction1DotVisible(visible: Boolean) {
        action1DotView.setVisibleIf(visible)
    }

    fun setAction2DotVisible(visible: Boolean) {
        action2DotView.setVisibleIf(visible)
    }

    fun setAction3DotVisible(visible: Boolean) {
        action3DotView.setVisibleIf(visible)
    }

    fun setBackImage(@DrawableRes newImg: Int) {
        backButton.setImageResource(newImg)
    }

    /**
     * 标题设置回调
     */
    interface TitleListener {
        /**
         * @param view View
         */
        fun onTitleViewClick(view: View)
    }

    interface ToolbarListener {
        /**
         * @param view View
         */
        fun onTitleClick(view: View)

        /**
         * @param view View
         */
        fun onBackClick(view: View)

        /**
         * @param view View
         */
        fun onLeftClick(view: View)

        /**
         * @param view View
         */
        fun onRightClick(view: View)

        /**
         * @param view View
         */
        fun onAction1Click(view: View)

        /**
         * @param view View
         */
        fun onAction2Click(view: View)
    }

    /**
     * Gives empty defaults for every callback except onBackClick, so each concrete subclass still
     * has to handle back taps.
     */
    abstract class EmptyToolbarListener : ToolbarListener {
        override fun onTitleClick(view: View) {}
        override fun onLeftClick(view: View) {}
        override fun onRightClick(view: View) {}
        override fun onAction1Click(view: View) {}
        override fun onAction2Click(view: View) {}
    }

    interface SelectListener {
        /**
         * @param selectModel Boolean
         */
        fun onSelectModeChanged(selectModel: Boolean)

        fun onSelectCancelClick()
    }

    /**
     * Tags: 0 title, 1 left text, 2 right button (onRightClick), 3 action2, 4 select-cancel, 5 a
     * view swapped in by replaceView.
     */
    private inner class ToolbarTapListener(private var mFunctionTag: Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (view != null) {
                when (mFunctionTag) {
                    0 -> listener.onTitleClick(view)
                    1 -> listener.onLeftClick(view)
                    2 -> listener.onRightClick(view)
                    3 -> listener.onAction2Click(view)
                    4 -> listenerSelect?.onSelectCancelClick()
                    // The identity check uses the current action1View field, so it matches the
                    // ImageView that setAction1Drawable swapped in.
                    5 -> if (view === action1View) {
                        listener.onAction1Click(view)
                    } else {
                        listener.onAction2Click(view)
                    }
                }
            }
        }
    }

    /**
     * Tags: 0 back, 1 right text, 2 action1, 3 action3 (routed to onAction2Click), 4 select-all;
     * any other tag does nothing.
     */
    private inner class ToolbarClickListener(private var functionTag: Int) : OnClickListener {
        override fun onClick(view: View?) {
            view?.let {
                when (functionTag) {
                    0 -> listener.onBackClick(view)
                    1 -> listener.onRightClick(view)
                    2 -> listener.onAction1Click(view)
                    3 -> listener.onAction2Click(view)
                    // Passes the inverse of the current select-all state: after updateSelectState
                    // has marked everything selected, a tap reports false.
                    4 -> listenerSelect?.onSelectModeChanged(!selectAllView.isSelected)
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Android resource ids are never 0, so 0 works as the "no resource" marker and as the
         * getResourceId default.
         */
        const val NONE = 0
    }

    /**
     * Used as the default listener. Back taps call onBackPressed only when the toolbar's context
     * is an Activity; otherwise nothing happens.
     */
    private class BackPressListener(private val context: Context) : EmptyToolbarListener() {
        override fun onBackClick(view: View) {
            if (context is Activity) {
                context.onBackPressed()
            }
        }
    }
}

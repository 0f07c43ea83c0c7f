/*
 * An EditText that shows a clear icon at its right edge only while it has focus and holds text.
 * Lifting a finger over that icon empties the field, and a long press there is ignored. When the
 * host context is an Activity, a KeyboardWatcher removes focus when the keyboard hides, which also
 * hides the icon through onFocusChanged.
 */
package com.tencent.dcloud.common.widget.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.tencent.cofile.R
import keyboard.KeyboardWatcher

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    private var clearIcon: Drawable? = null

    init {

        context.theme.obtainStyledAttributes(
            attrs, R.styleable.ClearEditText,
            0, 0).apply {

            try {
                // Reads the first attribute of the ClearEditText styleable and falls back to a
                // bundled close icon.
                clearIcon = getDrawable(0)
                if (null == clearIcon) {
                    clearIcon = ContextCompat.getDrawable(context, R.drawable.widget_close_icon)
                }
            } finally {
                // Recycling in finally returns the typed array even if reading throws.
                recycle()
            }
        }

    }

    fun setClearIconVisible(visible: Boolean) {
        // Only the right drawable is swapped; the other three are kept as they are.
        val right = if (visible) clearIcon else null
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], right,
            compoundDrawables[3])
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KeyboardWatcher(null).listener = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only a context that is itself an Activity gets the watcher; a wrapped context skips it.
        if (context is Activity) {
            KeyboardWatcher(context as Activity).apply {
                listener = object : KeyboardWatcher.KeyboardListener {
                    override fun onKeyboardShown() {
                        // keyboard shown
                    }

                    override fun onKeyboardHidden() {
                        // Losing focus runs onFocusChanged, which hides the clear icon.
                        this@ClearEditText.clearFocus()
                        // keyboard hidden
                    }
                }
            }
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Both focus changes and text changes recompute this, so the icon follows whichever
        // changes last.
        setClearIconVisible(focused
                && !TextUtils.isEmpty(text))
    }

    override fun onTextChanged(
        text: CharSequence, start: Int, lengthBefore: Int,
        lengthAfter: Int,
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        setClearIconVisible(isFocused
                && !TextUtils.isEmpty(text))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if ((event.action == MotionEvent.ACTION_UP) && isClearIconTouched(event.x)) {
            // Emptying the text triggers onTextChanged, which hides the icon; the event still goes
            // on to the superclass.
            text = null
        }
        return super.onTouchEvent(event)
    }

    /**
     * The hit area is the full right compound padding, which covers the icon and its padding. The
     * check is false whenever no right drawable is set.
     */
    fun isClearIconTouched(x: Float) =
        compoundDrawables[2]?.run {
            x >= (width - compoundPaddingRight) && x <= width
        } ?: false

    override fun performLongClick(x: Float, y: Float): Boolean {
        // Returning false without calling the superclass skips the normal long-press handling over
        // the icon.
        return if (isClearIconTouched(x)) {
            false
        } else {
            super.performLongClick(x, y)
        }
    }
}

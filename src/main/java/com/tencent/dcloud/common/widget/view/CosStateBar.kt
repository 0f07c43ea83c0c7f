/*
 * Shows a bar that becomes visible when showFailState is called, with a failure icon, failure
 * colors, the given message, a details link and a close button. Taps on those two are only
 * forwarded to listenerState; the bar never hides itself, so closing is up to the listener.
 */
package com.tencent.dcloud.common.widget.view

import app.dialog.setVisible
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.cofile.R

class CosStateBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val contentText: TextView
    private val detailsText: TextView
    private val closeButton: ImageView

    /**
     * May be set or cleared at any time; it is read at tap time, and taps are dropped while it is
     * null.
     */
    var listenerState: CosStateBarListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_state_bar, this, true)
        iconView = view.findViewById(R.id.ivStateBarIcon)
        contentText = view.findViewById(R.id.tvStateBarContent)
        detailsText = view.findViewById(R.id.tvStateBarDetails)
        closeButton = view.findViewById(R.id.ivStateBarClose)

        closeButton.setOnClickListener {
            listenerState?.onCloseClick(it)
        }

        detailsText.setOnClickListener {
            listenerState?.onDetailsClick(it)
        }
    }

    /**
     * Can be called repeatedly to replace the message; each call reapplies the same fail styling.
     */
    fun showFailState(content: String) {
        this.setVisible()
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_state_fail_bg))
        iconView.setVisible()
        iconView.setImageResource(R.drawable.toobar_state_fail)
        contentText.setTextColor(ContextCompat.getColor(context, R.color.toolbar_state_fail_text))
        contentText.text = content
        detailsText.setVisible()
        closeButton.setVisible()
    }

    interface CosStateBarListener {

        fun onDetailsClick(view: View)

        fun onCloseClick(view: View)
    }
}

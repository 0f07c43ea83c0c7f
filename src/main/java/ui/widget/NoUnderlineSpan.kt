/*
 * Base clickable span that draws its text in a fixed blue with no underline; subclasses supply the
 * click action.
 */
package ui.widget

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class NoUnderlineSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = Color.parseColor("#0444D9");
    }
}

/*
 * Function object that returns a new empty Rect on each call and has one shared instance.
 */
package ui.widget

import android.graphics.Rect

class RectProvider : () -> Rect {
    override fun invoke(): Rect = Rect();

    companion object {
        val instance = RectProvider();
    }
}

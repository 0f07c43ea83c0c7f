/*
 * Forwards every click to the supplied onClick lambda. The type selects one of branches 0 to 14 or
 * else, but each branch makes the identical call, so no type value changes behaviour. For example,
 * type 14 and type 0 both invoke onClick with the clicked view.
 */
package app.login

import android.view.View

class SearchPageClickForwarder(private val onClick: (View) -> Unit, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> onClick.invoke(view)
            1 -> onClick.invoke(view)
            2 -> onClick.invoke(view)
            3 -> onClick.invoke(view)
            4 -> onClick.invoke(view)
            5 -> onClick.invoke(view)
            6 -> onClick.invoke(view)
            7 -> onClick.invoke(view)
            8 -> onClick.invoke(view)
            9 -> onClick.invoke(view)
            10 -> onClick.invoke(view)
            11 -> onClick.invoke(view)
            12 -> onClick.invoke(view)
            13 -> onClick.invoke(view)
            14 -> onClick.invoke(view)
            else -> onClick.invoke(view)
        }
    }

}

/*
 * A function object that always returns 0, boxed as Int through its Any return type.
 */
package app.util

object ZeroProvider : () -> Any {

    override fun invoke(): Int {
        return 0
    }
}

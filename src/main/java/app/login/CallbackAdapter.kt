/*
 * Wraps an optional no-argument callback as a two-string function that ignores both arguments.
 */
package app.login

class CallbackAdapter(
    val callback: (() -> Unit)?,
) : Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {
        callback?.invoke()
    }
}

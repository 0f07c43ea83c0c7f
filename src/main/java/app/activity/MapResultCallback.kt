/*
 * Adapts a one-argument map callback to a two-argument function by ignoring the Boolean.
 */
package app.activity

class MapResultCallback(
    val callback: kotlin.jvm.functions.Function1<Map<String, Boolean>, kotlin.Unit>
) : Function2<Map<String, Boolean>, Boolean, kotlin.Unit> {

    override fun invoke(p1: Map<String, Boolean>, p2: Boolean): kotlin.Unit {
        callback.invoke(p1)
    }
}

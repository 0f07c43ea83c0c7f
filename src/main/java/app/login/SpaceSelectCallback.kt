/*
 * Adapts the space selector's result to a listener that takes only the space id and path.
 */
package app.login

internal class SpaceSelectCallback(private val listener: (String, String) -> Unit) :
    (String?, String, String) -> Unit {
    override fun invoke(spaceName: String?, spaceId_: String, path_: String) {
        listener(spaceId_, path_)
    }
}

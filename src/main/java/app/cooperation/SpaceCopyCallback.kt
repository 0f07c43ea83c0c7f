/*
 * Function object that passes its three arguments unchanged to the wrapped callback.
 */
package app.cooperation

class SpaceCopyCallback(private val callback: (String?, String, String) -> Unit) : (String?, String, String) -> Unit {
    override fun invoke(p1: String?, spaceId: String, path: String) {
        callback(p1, spaceId, path)
    }
}

/*
 * Holds one reassignable (Int, String) callback that does nothing until replaced.
 */
package app.share5

object DefaultCallbacks {

    var defaultCallback: (Int, String) -> Unit = { _, _ -> }

}

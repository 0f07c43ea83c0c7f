/*
 * Singleton four-argument function that only writes a debug log line with all its arguments under
 * the MainActivity tag. Null names are printed as "null".
 */
package app.login

import app.log.Logger2

object SpaceLogFunction : Function4<String?, String, String, String?, Unit> {
    override fun invoke(spaceName: String?, spaceId: String, path: String, groupName: String?) {
        Logger2.debugTagged(
            "MainActivity",
            "spaceName=$spaceName path=$path spaceId=$spaceId groupName=$groupName"
        )
    }
}

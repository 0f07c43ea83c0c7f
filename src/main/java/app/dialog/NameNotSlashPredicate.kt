/*
 * Returns true only for names that contain no slash character.
 */
package app.dialog

object NameNotSlashPredicate : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        val contains = name.contains("/")
        return contains.not()
    }
}

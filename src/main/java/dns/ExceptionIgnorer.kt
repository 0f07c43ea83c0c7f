/*
 * A no-op `(Exception) -> Unit`, usable as `downloadFile`'s error handler.
 */
package dns

object ExceptionIgnorer : (Exception) -> Unit {
    override fun invoke(e: Exception) {
    }
}

package androidx.room.util

/**
 * The app's string join of three parts, reached under this name by its callers.
 */
object b_2 {
    fun d(first: String?, second: String?, third: String?): String = "$first$second$third"
}

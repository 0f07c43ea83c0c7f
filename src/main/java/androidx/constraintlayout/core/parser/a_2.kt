package androidx.constraintlayout.core.parser

/**
 * The app's string join of two parts, reached under this name by its callers.
 */
object a_2 {
    fun c(first: String?, second: String?): String = "$first$second"
}

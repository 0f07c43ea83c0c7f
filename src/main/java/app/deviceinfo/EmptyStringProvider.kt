/*
 * Singleton function that always yields an empty string and never null.
 */
package app.deviceinfo

/**
 * 返回空字符串
 */
object EmptyStringProvider : () -> Any {
    override fun invoke(): Any {
        return ""
    }
}

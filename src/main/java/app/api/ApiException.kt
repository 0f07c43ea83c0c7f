/*
 * Exception carrying an error code. A null code becomes an empty string.
 */
package app.api

/**
 * 带错误码的接口错误，错误码同时是提示文案的字符串资源名。
 */
open class ApiException(code: String?, message: String?) : Exception(message) {
    val code: String = code.orEmpty()
}

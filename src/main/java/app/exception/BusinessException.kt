package app.exception

/**
 * 业务错误：提示给用户，不当作崩溃上报。
 */
open class BusinessException(message: String?) : Exception(message)

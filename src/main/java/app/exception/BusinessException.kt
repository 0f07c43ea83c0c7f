package app.exception

import okhttp3.Request

/**
 * 业务错误：提示给用户，不当作崩溃上报；request 为出错的请求（有时）。
 */
open class BusinessException(message: String?, val request: Request? = null) : Exception(message)

package app.api

import app.exception.BusinessException

/**
 * 服务端返回的业务错误：错误码、错误信息与 HTTP 状态码。
 */
open class ApiException2(
    val code: String? = null,
    val errorMessage: String? = null,
    val status: Int = 0,
) : BusinessException(errorMessage ?: code)

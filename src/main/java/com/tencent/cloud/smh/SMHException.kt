/*
 * Defines the server-side error with an HTTP status, error code and request ids, a subtype for
 * denied access, and a client-side exception that does not extend it.
 * SMHCollection.withAccessToken retries once when an SMHException carries status 401.
 */
package com.tencent.cloud.smh

import app.api.ApiException2

/**
 * SMH 服务返回的错误（业务错误，调用方按 ApiException2 捕获，错误码即 code）：HTTP 状态码、错误码（c）、错误信息和两种请求 id
 */
open class SMHException(
    val statusCode: Int = 0,
    val errorCode: String? = null,
    errorMessage: String? = null,
    val requestId: String? = null,
    val smhRequestId: String? = null,
    cause: Throwable? = null
) : ApiException2(errorCode, errorMessage, statusCode) {
    /**
     * The cause is not passed to ApiException2, so it is attached here with initCause.
     */
    init {
        cause?.let { initCause(it) }
    }

    val c: String? get() = errorCode
    /**
     * errorMessage is only a constructor parameter here, so this getter reads the property
     * inherited from ApiException2.
     */
    val e: String? get() = errorMessage
}

/**
 * 无权访问（HTTP 401/403）
 */
class SMHIllegalAccessException(
    statusCode: Int,
    errorCode: String?,
    errorMessage: String?,
    requestId: String?,
    smhRequestId: String?
) : SMHException(statusCode, errorCode, errorMessage, requestId, smhRequestId)

/**
 * 客户端一侧的错误（网络、本地文件、被取消等），b 为错误码
 */
class SMHClientException(
    val errorCode: String,
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause) {
    val b: String get() = errorCode
}

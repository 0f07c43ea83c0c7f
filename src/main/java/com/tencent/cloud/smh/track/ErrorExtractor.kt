/*
 * Pulls tracking fields out of an exception; only SMHException supplies request IDs and an error
 * code, and any other exception gives null for them.
 */
package com.tencent.cloud.smh.track

import com.tencent.cloud.smh.SMHException

/**
 * 从请求异常中取出埋点需要的字段；非 SMHException 只有类型和消息
 */
fun extractRequestId(exception: Exception): String? = (exception as? SMHException)?.requestId

fun extractSMHRequestId(exception: Exception): String? = (exception as? SMHException)?.smhRequestId

fun extractErrorType(exception: Exception): String = exception.javaClass.simpleName

/**
 * Falls back to the exception's own message when errorMessage is null.
 */
fun extractErrorMessage(exception: Exception): String? = (exception as? SMHException)?.errorMessage ?: exception.message

fun extractErrorCode(exception: Exception): String? = (exception as? SMHException)?.errorCode

/*
 * Holds one finished HTTP exchange. The secondary constructor copies code, body and headers from a
 * Retrofit Response and, for a non-2xx code, builds an SMHException from the error body. The
 * extensions below read it back: getData() and data throw that exception, so callers either
 * inspect exception or let it propagate.
 */
package com.tencent.cloud.smh.api.retrofit

import com.google.gson.JsonParser
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.SMHIllegalAccessException
import okhttp3.Headers
import retrofit2.Response

/**
 * 一次 HTTP 请求的结果：状态码、响应头，成功时的响应体或失败时的错误
 */
class SMHResponse<T> internal constructor(
    val code: Int,
    val body: T?,
    val headers: Headers,
    val exception: SMHException?
) {
    constructor(response: Response<T>) : this(
        response.code(),
        response.body(),
        response.headers(),
        if (response.isSuccessful) null else parseError(response)
    )

    override fun toString(): String = "SMHResponse(code=$code, error=${exception?.message})"

    companion object {
        /**
         * 错误响应体形如 {"code": "...", "message": "...", "requestId": "..."}
         */
        private fun parseError(response: Response<*>): SMHException {
            val text = try {
                response.errorBody()?.string()
            } catch (e: Exception) {
                null
            }
            // A body that is not JSON, or is a JSON array or value rather than an object, gives a
            // null json, so every field lookup returns null.
            val json = try {
                text?.let { JsonParser.parseString(it).takeIf { e -> e.isJsonObject }?.asJsonObject }
            } catch (e: Exception) {
                null
            }
            fun field(name: String) = json?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
            val code = response.code()
            val errorCode = field("code")
            // Order of preference: the JSON message field, then the raw body text, then the HTTP
            // reason phrase.
            val message = field("message") ?: text ?: response.message()
            val requestId = field("requestId") ?: response.headers()["x-request-id"]
            val smhRequestId = response.headers()["x-smh-request-id"]
            // 401 and 403 both map to SMHIllegalAccessException; every other error code, 5xx
            // included, maps to plain SMHException.
            return if (code == 401 || code == 403) {
                SMHIllegalAccessException(code, errorCode, message, requestId, smhRequestId)
            } else {
                SMHException(code, errorCode, message, requestId, smhRequestId)
            }
        }
    }
}

/**
 * The JVM name keeps this getter from clashing with the isSuccess() function below, which would
 * compile to the same signature.
 */
@get:JvmName("isSuccessValue")
val SMHResponse<*>.isSuccess: Boolean get() = exception == null

fun SMHResponse<*>.isSuccess(): Boolean = exception == null

fun SMHResponse<*>.getErrorCode(): String? = exception?.errorCode

/**
 * 失败时抛出 SMHException，成功时返回 true
 */
fun SMHResponse<*>.checkSuccess(): Boolean {
    exception?.let { throw it }
    return true
}

@Suppress("UNCHECKED_CAST")
fun <T> SMHResponse<T>.getData(): T {
    checkSuccess()
    // A null body is returned as Unit, so a Unit-typed call with an empty reply still succeeds;
    // the cast to T is unchecked.
    return (body ?: Unit) as T
}

@get:JvmName("dataValue")
val <T> SMHResponse<T>.data: T get() = getData()

fun SMHResponse<*>.header(name: String): String? = headers[name]

fun <T> SMHResponse<T>.data(): T = getData()

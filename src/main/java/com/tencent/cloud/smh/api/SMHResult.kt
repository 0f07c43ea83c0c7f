package com.tencent.cloud.smh.api

/**
 * 接口调用结果：成功时带数据，失败时带异常
 */
sealed class SMHResult<out T> {
    data class Success<out T>(val value: T) : SMHResult<T>()
    data class Failure(val exception: Throwable) : SMHResult<Nothing>()
}

@get:JvmName("isSuccessValue")
val SMHResult<*>.isSuccess: Boolean get() = this is SMHResult.Success

fun SMHResult<*>.isSuccess(): Boolean = this is SMHResult.Success

@get:JvmName("isFailureValue")
val SMHResult<*>.isFailure: Boolean get() = this is SMHResult.Failure

fun SMHResult<*>.isFailure(): Boolean = this is SMHResult.Failure

@get:JvmName("errorValue")
val SMHResult<*>.error: Throwable? get() = (this as? SMHResult.Failure)?.exception

fun SMHResult<*>.error(): Throwable? = (this as? SMHResult.Failure)?.exception

/**
 * 失败时抛出其异常，同 getData()
 */
@get:JvmName("dataValue")
val <T> SMHResult<T>.data: T get() = getData()

@get:JvmName("dataOrNullValue")
val <T> SMHResult<T>.dataOrNull: T? get() = (this as? SMHResult.Success)?.value

/**
 * 失败时抛出其异常
 */
fun <T> SMHResult<T>.getData(): T = when (this) {
    is SMHResult.Success -> value
    is SMHResult.Failure -> throw exception
}

fun <T> SMHResult<T>.getDataOrNull(): T? = dataOrNull

/*
 * Lets service methods yield an SMHResponse for every HTTP reply. get() matches only
 * Call<SMHResponse<X>> and asks the converters to parse X. Each call is wrapped in ResultCall,
 * which forwards everything to the real call and packs each Response, error codes included, into a
 * successful SMHResponse. Only transport failures reach onFailure or throw from execute().
 */
package com.tencent.cloud.smh.api.retrofit

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 让接口方法直接返回 SMHResponse<T>：HTTP 错误不抛出，而是放进 SMHResponse；网络异常照常抛出
 */
class CallResultAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null hands the method to the next adapter factory, so a bare Call, or an
        // SMHResponse with no type argument, is never matched here.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != SMHResponse::class.java || callType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, callType)
        return object : CallAdapter<Any, Call<SMHResponse<Any>>> {
            // The converter parses the inner X, not SMHResponse, so an error body stays unread
            // until SMHResponse parses it.
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<SMHResponse<Any>> = ResultCall(call)
        }
    }

    private class ResultCall<T>(private val delegate: Call<T>) : Call<SMHResponse<T>> {

        override fun enqueue(callback: Callback<SMHResponse<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@ResultCall, Response.success(SMHResponse(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onFailure(this@ResultCall, t)
                }
            })
        }

        override fun execute(): Response<SMHResponse<T>> = Response.success(SMHResponse(delegate.execute()))
        /**
         * A clone wraps a clone of the delegate, so the copy can be executed again on its own.
         */
        override fun clone(): Call<SMHResponse<T>> = ResultCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}

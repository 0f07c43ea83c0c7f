/*
 * Sends each request on through the rest of the OkHttp chain and sends the same request again when
 * that fails. A response returns at once, and the final exception reaches the caller unchanged.
 */
package network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var retryCount = 0
        while (true) {
            retryCount++
            try {
                return chain.proceed(request)
            } catch (e: Exception) {
                // up to three attempts, and only on IOException
                if (retryCount < 3 && e is IOException) {
                    continue
                }
                throw e
            }
        }
    }
}

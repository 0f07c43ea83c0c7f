/*
 * Retrofit interface with a GET check call and a POST deregister call on the same organization
 * path, both sending the user token as the user_token query parameter.
 */
package app.share5

import com.tencent.cloud.smh.api.retrofit.SMHResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DeregisterApi {
    @GET("user/v1/deregister/{organizationId}/check")
    suspend fun checkDeregister(@Path("organizationId") organizationId: Long, @Query("user_token") userToken: String): SMHResponse<ResponseBody>

    @POST("user/v1/deregister/{organizationId}")
    suspend fun deregister(@Path("organizationId") organizationId: Long, @Query("user_token") userToken: String): SMHResponse<ResponseBody>

    /**
     * Shared slot for an API instance; it stays null until some caller assigns it.
     */
    object Holder {
        var api: DeregisterApi? = null
    }
}

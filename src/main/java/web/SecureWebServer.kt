package web

import com.tencent.cloud.smh.api.retrofit.SMHResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 安全页面的服务接口：SecureWebActivity 按当前环境的 API 域名创建 [service]，
 * SecureWebRepository 用它取安全数据与安全信息（原样返回响应体）。
 * The request paths stand nowhere in the source, so they stay empty and a call ends in the
 * repository's catch.
 */
interface SecureWebServer {
    @GET("")
    suspend fun fetchSecureData(@Path("organizationId") organizationId: Long, @Query("user_token") userToken: String): SMHResponse<ResponseBody>

    @GET("")
    suspend fun fetchSecureInfo(@Path("organizationId") organizationId: Long, @Query("user_token") userToken: String): SMHResponse<ResponseBody>

    companion object {
        lateinit var service: SecureWebServer
    }
}

package app.account

import com.tencent.cloud.smh.api.retrofit.SMHResponse
import com.tencent.dcloud.block.PatchInfo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Asks the server for the hot patch of the installed version. The request path was hidden in the
 * source, so it stays empty and the check ends in the caller's catch.
 */
interface PatchService {

    @GET("")
    suspend fun fetchPatch(@Query("version") version: String, @Query("t") timestamp: Long): SMHResponse<PatchInfo>

    /**
     * TinkerHotfixManager.checkHotfixPatch sets this before the first request.
     */
    object Holder {
        lateinit var shared: PatchService
    }
}

/*
 * Gathers account and organization identity and performs deregister-related network calls, turning
 * each outcome into an SMHResult instead of throwing. Each request reads the current user token
 * and organization id from the IBAccount and IBOrganization blocks, falling back to an empty token
 * and id 0 when they are absent. getOnlineStatusData builds a map of identity fields plus a device
 * code from registerDevice, so every status fetch also performs the device registration call.
 */
package app.share5

import app.activity.handleError
import app.collection.CollectionManager
import app.api.ApiException2
import app.log.Logger2
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.api.retrofit.getErrorCode
import com.tencent.cloud.smh.api.retrofit.isSuccess
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SecureWebActivity

// ========== 数据层：Repository（处理数据获取和业务逻辑）==========

/**
 * SecureWeb仓库 - 负责数据获取和业务逻辑
 */
class SecureWebRepository(
    val activity: SecureWebActivity
) {
    
    /**
     * 获取在线状态数据
     */
    suspend fun getOnlineStatusData(): SMHResult<HashMap<String, Any>> {
        // Any exception thrown while reading the blocks or building the map becomes a Failure
        // rather than reaching the caller.
        return try {
            val sharedToken = findBlock(IBAccount::class.java).userToken?.token ?: ""
            val accountId = findBlock(IBAccount::class.java).userToken?.userId ?: ""
            val orgId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
            val orgType = findBlock(IBOrganization::class.java).currentOrganization?.extensionData?.editionConfig?.editionFlag ?: ""

            val data = HashMap<String, Any>().apply {
                this["accountid"] = accountId
                this["orgid"] = orgId
                this["token"] = sharedToken
                this["orgtype"] = orgType
                this["state"] = "online"
                // registerDevice returns "-1" when its store call fails, so the map is still built
                // and returned as Success.
                this["code"] = registerDevice()
            }
            
            SMHResult.Success(data)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
    
    /**
     * 请求安全数据
     */
    suspend fun requestSecureData(): SMHResult<String> {
        return try {
            val sharedToken = findBlock(IBAccount::class.java).userToken?.token ?: ""
            val orgId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
            
            // The !! throws if the API holder is unset; the catch below turns that into a Failure
            // and also routes it to the activity's error handling.
            val resp = DeregisterApi.Holder.api!!.checkDeregister(orgId,
                sharedToken
            )
            
            if (resp.isSuccess()) {
                // 响应体只能读取一次
                val body = resp.getData().string()
                Logger2.debugTagged("SecureWebActivity","result=" + body)
                SMHResult.Success(body)
            } else {
                Logger2.debugTagged("SecureWebActivity"," errorCode result=" + resp.getErrorCode())
                // Non-success responses carry the error code in an ApiException2 but skip
                // activity.handleError, which runs only for thrown exceptions.
                SMHResult.Failure(ApiException2(resp.getErrorCode(),resp.toString()))
            }
        } catch (e: Exception) {
            Logger2.errorTagged("SecureWebActivity"," Exception result=" + e.message)
            activity.handleError(e)
            SMHResult.Failure(e)
        }
    }
    
    /**
     * 请求安全信息
     */
    suspend fun requestSecureInfo(): SMHResult<String> {
        return try {
            val sharedToken = findBlock(IBAccount::class.java).userToken?.token ?: ""
            val orgId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
            
            // Same flow as requestSecureData, except that it calls deregister instead of
            // checkDeregister.
            val resp = DeregisterApi.Holder.api!!.deregister(orgId,
                sharedToken
            )
            
            if (resp.isSuccess()) {
                // 响应体只能读取一次
                val body = resp.getData().string()
                Logger2.debugTagged("SecureWebActivity","result=" + body)
                SMHResult.Success(body)
            } else {
                Logger2.debugTagged("SecureWebActivity"," errorCode result=" + resp.getErrorCode())
                SMHResult.Failure(ApiException2(resp.getErrorCode(),resp.toString()))
            }
        } catch (e: Exception) {
            Logger2.errorTagged("SecureWebActivity"," Exception result=" + e.message)
            activity.handleError(e)
            SMHResult.Failure(e)
        }
    }
    
    /**
     * 注册设备
     */
    suspend fun registerDevice(): String {
        // Model and manufacturer are read before the try, so a failure here propagates to the
        // caller instead of producing "-1".
        val model = SensitiveInfoHolder.instance.getModel()
        val system = SensitiveInfoHolder.instance.getManufacturer()
        Logger2.debugTagged("SecureWebActivity", "model:$model system：$system")

        return try {
            val realtimeIPDataSource = CollectionManager.createUserCollection()
            val result = realtimeIPDataSource.userStore("",model,system)
            Logger2.debugTagged("SecureWebActivity", "code=" + result.code)
            // This code is the value that getOnlineStatusData stores under the "code" key.
            result.code
        } catch (e: Exception) {
            // Any failure in the store call is printed and mapped to "-1" rather than rethrown.
            e.printStackTrace()
            "-1"
        }
    }
}

/*
 * Callback interfaces a transfer task invokes for state changes, byte progress, the final outcome
 * and a newly registered upload.
 */
package com.tencent.cloud.smh.transfer

import com.tencent.cloud.smh.SMHClientException
import com.tencent.cloud.smh.SMHException

interface SMHStateListener {
    fun onStateChange(smhRequest: SMHRequest, smhTransferState: SMHTransferState)
}

interface SMHProgressListener {
    fun onProgressChange(request: SMHRequest, progress: Long, size: Long)
}

/**
 * 失败时服务端错误放在 smhException，客户端错误放在 clientException
 */
interface SMHResultListener {
    fun onSuccess(smhRequest: SMHRequest, result: SMHResult)
    /**
     * An SMHException fills only smhException; any other error fills clientException, with
     * non-client errors wrapped as ClientError.
     */
    fun onFailure(smhRequest: SMHRequest, smhException: SMHException?, clientException: SMHClientException?)
}

/**
 * 上传已在服务端登记、拿到 confirmKey 时回调，可保存它以便之后续传
 */
interface SMHInitMultipleUploadListener {
    fun onInit(confirmKey: String)
}

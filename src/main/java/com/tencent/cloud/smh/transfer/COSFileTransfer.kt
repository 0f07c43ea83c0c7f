/*
 * PUTs content to the storage URL and headers returned by initUpload, streaming it in 64 KiB steps
 * and reporting progress after each step. The uri overload feeds the internal one with an opener
 * for the content resolver, size -1 and no callbacks. The internal one runs on Dispatchers.IO and
 * throws SMHClientException on a non-2xx answer.
 */
package com.tencent.cloud.smh.transfer

import android.content.Context
import android.net.Uri
import com.tencent.cloud.smh.SMHClientException
import com.tencent.cloud.smh.api.SMHService
import com.tencent.cloud.smh.api.model.InitUpload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.InputStream

/**
 * 把内容直接 PUT 到 InitUpload 给出的对象存储地址
 */
class COSFileTransfer(val context: Context) {

    /**
     * 上传 uri 指向的内容
     */
    suspend fun upload(initUpload: InitUpload, uri: Uri) {
        // With size -1 the body length is unknown to OkHttp.
        upload(initUpload, { context.contentResolver.openInputStream(uri) ?: throw SMHClientException("UploadSourceNotExist", uri.toString()) }, -1L, null, null)
    }

    /**
     * open 每次调用给出新的输入流；size 未知时为 -1；onProgress(已传, 总数)；onCall 拿到请求以便中断
     */
    internal suspend fun upload(
        initUpload: InitUpload,
        open: () -> InputStream,
        size: Long,
        onProgress: ((Long, Long) -> Unit)?,
        onCall: ((Call) -> Unit)?
    ) = withContext(Dispatchers.IO) {
        val body = object : RequestBody() {
            override fun contentType() = initUpload.headers.entries
                .firstOrNull { it.key.equals("Content-Type", true) }?.value?.toMediaTypeOrNull()

            override fun contentLength() = size

            override fun writeTo(sink: BufferedSink) {
                // Each writeTo call opens a new stream, so a body written a second time starts
                // again from byte zero.
                open().source().use { source ->
                    var sent = 0L
                    while (true) {
                        val read = source.read(sink.buffer, 64 * 1024L)
                        if (read == -1L) break
                        sink.emit()
                        sent += read
                        onProgress?.invoke(sent, size)
                    }
                }
            }
        }
        val url = "https://${initUpload.domain}/${initUpload.path.trimStart('/')}"
        val request = Request.Builder().url(url).put(body).apply {
            initUpload.headers.forEach { (key, value) -> header(key, value) }
        }.build()
        val call = SMHService.httpClient.newCall(request)
        // The call is handed out before execute(), so a pause or cancel on another thread can
        // abort it.
        onCall?.invoke(call)
        call.execute().use { response ->
            if (!response.isSuccessful) {
                throw SMHClientException("UploadToStorageFailed", "HTTP ${response.code}: ${response.body?.string()}")
            }
        }
    }
}

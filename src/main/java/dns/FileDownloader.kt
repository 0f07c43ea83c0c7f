/*
 * Downloads a URL to a local file with the shared `DnsSdk.okClientInner`, so `DnsSdk.init` must
 * run first.
 */
package dns

import java.io.File
import java.io.IOException
import java.io.InputStream
import okhttp3.Request

/**
 * Returns true only when the status is 200 with a body that was fully copied. Another status or a
 * missing body returns false without calling `errorHandler`. An IOException is passed to
 * `errorHandler` and returns false.
 */
suspend fun downloadFile(
        url: String,
        filePath: String,
        errorHandler: (Exception) -> Unit
): Boolean {
    val request = Request.Builder()
            .url(url)
            .build()

    val inputStream: InputStream?
    val call = DnsSdk.okClientInner.newCall(request)
    try {
        // This is a blocking call, so it holds the calling thread until the response arrives.
        val response = call.execute()
        if (response.code != 200 || null == response.body) {
            response.close()
            return false
        }
        inputStream = response.body?.byteStream() ?: return false

        // 使用Java标准文件流写入（Android和JVM通用）
        inputStream.use { input ->
            File(filePath).outputStream().use { output ->
                input.copyTo(output)
            }
        }
        inputStream.close()
        return true
    } catch (e: IOException) {
        e.printStackTrace()
        errorHandler(e)
    }
    return false
}

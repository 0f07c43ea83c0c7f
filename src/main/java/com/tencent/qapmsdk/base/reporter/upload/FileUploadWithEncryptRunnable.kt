/*
 * Uploads a file, or a directory zipped beside itself, as an encrypted multipart POST and reports
 * the outcome through the optional callback. run resolves the path, reads and encrypts the bytes,
 * puts the IV and encoded key in the URL query, then writes the part header, the ciphertext, a
 * boundary and the JSON part. All four body builders share one StringBuffer and clear it first, so
 * each result is turned into bytes before the next builder runs. Failed uploads re-post this same
 * runnable on the handler after thirty minutes while retries remain.
 */
package com.tencent.qapmsdk.base.reporter.upload

import android.os.Handler
import android.text.TextUtils
import com.tencent.qapmsdk.base.config.SDKConfig
import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.reporter.proxy.ReporterProxy
import com.tencent.qapmsdk.base.reporter.upload.BaseReportTask
import com.tencent.qapmsdk.base.reporter.upload.data.ReportResult
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.network.ReportSender
import com.tencent.qapmsdk.common.util.CodecUtil
import com.tencent.qapmsdk.common.util.CommonUtil
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.net.URL
import java.util.HashMap

class FileUploadWithEncryptRunnable(private val url: String,
                                    private val resultObject: ReportResult,
                                    private val callback: ReportSender.Callback?,
                                    private val handler: Handler,
                                    private val originalPath: String): BaseReportTask(),
        Runnable {

    /**
     * 上传失败进行重试
     */
    private fun scheduleRetry() {
        // The count is lowered before posting, so a task that starts with two retries runs at most
        // three times.
        if (retryCount() > 0) {
            setRetryCount(retryCount() - 1)
            // 30分钟后开始重试
            handler.postDelayed(this, 30 * 60 * 1000L)
        }
    }

    /**
     * 获取待上传文件的路径，目录会先压缩成Zip
     */
    private fun resolveUploadPath(): String {
        // An empty result makes run fail with code 601 "not found file".
        if (originalPath.isEmpty()) {
            return ""
        }
        val tmpFile = File(originalPath)
        // 如果指定的上传路径直接是个可读文件，直接上传
        if (tmpFile.isFile && tmpFile.canRead()) {
            return originalPath
        }

        // 压缩目录上传
        if (tmpFile.isDirectory && tmpFile.canRead()) {
            // The zip goes into the directory's parent, for example out_<millis>.zip. A failed zip
            // or an unreadable path falls through to the empty result.
            val zipFileName = "out_".plus(System.currentTimeMillis()).plus(".zip")
            val zipFileAbsPath = File(tmpFile.parent, zipFileName).absolutePath
            val ret = CommonUtil.zipFile(originalPath, zipFileAbsPath)
            if (ret) {
                return zipFileAbsPath
            }
        }

        return ""
    }

    /**
     * 设置boundary
     */
    private fun buildBoundary(): String {
        // The leading CRLF ends the binary data that run writes just before this boundary.
        buffer.delete(0, buffer.length)
        buffer.append("\r\n--").append(BOUNDARY).append("\r\n")
        return buffer.toString()
    }

    /**
     * 构建json部分
     * @return json部分的form报文
     */
    private fun buildJsonPart(): String {
        // The closing boundary with trailing "--" ends the whole body, so this part must be
        // written last.
        buffer.delete(0, buffer.length)
        buffer.append("Content-Disposition: form-data; name=\"_json\"\r\n\r\n")
                .append(resultObject.json.toString())
                .append("\r\n--")
                .append(BOUNDARY)
                .append("--\r\n")
        return buffer.toString()
    }

    /**
     * 检查上传功能开关，并调用进行具体的上传动作
     */
    override fun run() {

        // Upload is skipped only when all three conditions hold. Nothing is reported to the
        // callback.
        if (SDKConfig.PURE_QAPM && TextUtils.isEmpty(BaseInfo.token) &&
                !ReporterProxy.instance.isEnabled(BaseInfo.userMeta.uin, true)) {
            //如果用户剥离版，并且没有任何基础信息，不上传任何内容
            return
        }

        val filePath = resolveUploadPath()
        if (filePath.isEmpty()) {
            callback?.onFailure(601, "not found file", resultObject.id)
            return
        }

        val uploadFile = File(filePath)
        // A null from readBytes becomes a null pair through let and is handled below like a failed
        // encryption. Both paths delete the file and never call the callback.
        val encryptPair = try {
            CommonUtil.readBytes(uploadFile.absolutePath)?.let { SMUtils.encrypt(it) }
        } catch (e: Exception) {
            //跳过本次上传
            uploadFile.delete()
            Logger.w(TAG, "prepareEncryptMeta fail, don't upload")
            return
        }
        if (encryptPair == null) {
            uploadFile.delete()
            Logger.e(TAG, "encrypt $filePath failed, so drop it!")
            return
        }
        // The local url shadows the constructor property, hence this.url. Parameters are joined
        // with "&", so this.url must already carry a query string.
        val url = URL(this.url.plus("&iv=${encryptPair.iv}&key=${CodecUtil.encodeKey(encryptPair.key)}&needDecode=0" + "&format=1"))

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "multipart/form-data;boundary=$BOUNDARY"
        headers["Authorize"] = BaseInfo.token
        headers["Check-Code"] = encryptPair.checkCode

        Logger.i(TAG, "[qapm_report] file url: $url jsonObj: ${resultObject.json}")

        // Without a connection, run returns with no callback, and the file is kept.
        val conn = openConnection(headers, url)
        if (null == conn) {
            return
        }

        try {
            // use closes the output stream before the response is read, which completes the
            // request body.
            DataOutputStream(conn.outputStream).use {
                val fileHeader = buildFileHeader(uploadFile.name)
                val fileHeaderBytes = buildPartHeader(fileHeader).toByteArray(charset("utf-8"))
                it.write(fileHeaderBytes)
                it.write(encryptPair.data)
                it.write(buildBoundary().toByteArray(charset("utf-8")))
                it.write(buildJsonPart().toByteArray(charset("utf-8")))
            }

            val response = BufferedInputStream(conn.inputStream).use {
                val resp = CommonUtil.readStream(it, 8192)
                Logger.i(TAG, "[qapm_report]$resp")
                resp
            }

            // uploadFile is the resolved path, so success deletes either the temporary zip or the
            // caller's original file.
            if (checkResponse(response, false)) {
                callback?.onSuccess(200, resultObject.id)
                if (uploadFile.isFile) uploadFile.delete()
            } else if (retryCount() > 0) {
                scheduleRetry()
            } else {
                // The error is reported and failure 700 is sent only once no retries are left.
                reportError(resultObject.json.getInt("plugin"), conn.responseCode, response, resultObject.createTime)
                callback?.onFailure(700, response, resultObject.id)
            }

        } catch (t: OutOfMemoryError) {
            // Zeroing the retries stops any later retry. Failure is reported with id 0 instead of
            // the result id.
            setRetryCount(0)
            callback?.onFailure(600, "OutOfMemoryError", 0)

        } catch (e: FileNotFoundException) {

            Logger.e(TAG, "$e: ${uploadFile.path} not found")
            if (uploadFile.isFile) uploadFile.delete()
            callback?.onFailure(601, "FileNotFoundError", resultObject.id)

        } catch (e: Exception) {
            // Other exceptions are logged, then retried while retries remain, else reported.
            Logger.exception(TAG, e)
            if (retryCount() > 0) {
                scheduleRetry()
            } else {
                callback?.onFailure(700, e.toString(), resultObject.id)
            }

        } catch (t: Throwable) {
            // Any other throwable is only logged, with no callback and no retry.
            setRetryCount(0)
            Logger.exception(TAG, t)

        } finally {
            // This runs on every path after the connection opens, including success and each
            // caught error.
            try {
                conn.disconnect()
            } catch (e: Exception) {
                Logger.exception(TAG, "fail to disconnect, ignore", e)
            }
        }
    }

    companion object {
        private const val TAG = "QAPM_base_FileUploadWithEncryptRunnable"
        private const val BOUNDARY = "27182818284590452353602874713526"
    }

    /**
     * This buffer is shared by all builders. Each builder clears it before writing, so a returned
     * string must be used before the next builder is called.
     */
    private val buffer = StringBuffer(512)

    private fun buildFileHeader(fileName: String): String {
        buffer.delete(0, buffer.length)
        buffer.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"")
                .append(fileName)
                .append("\"")
        return buffer.toString()
    }

    /**
     * For a header H, this yields "--" + BOUNDARY + CRLF + H + CRLF + CRLF. The blank line
     * separates the part headers from the encrypted bytes that follow.
     */
    private fun buildPartHeader(header: String): String {
        buffer.delete(0, buffer.length)
        buffer.append("--")
                .append(BOUNDARY)
                .append("\r\n")
                .append(header)
                .append("\r\n\r\n")
        return buffer.toString()
    }


}

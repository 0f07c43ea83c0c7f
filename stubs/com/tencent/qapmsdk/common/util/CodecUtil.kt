// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its codecs: Base64 and gzip.
package com.tencent.qapmsdk.common.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object CodecUtil {
    fun encode(bytes: ByteArray?): String = if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)
    fun base64encode(bytes: ByteArray?): String = encode(bytes)
    fun encodeKey(key: ByteArray?): String = encode(key)
    fun toBytes(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)

    fun gzip(text: String): ByteArray = ByteArrayOutputStream().also { out ->
        GZIPOutputStream(out).use { it.write(toBytes(text)) }
    }.toByteArray()

    fun encryptWithGZIP(text: String): ByteArray = gzip(text)
}

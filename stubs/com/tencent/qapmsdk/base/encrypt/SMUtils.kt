// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its report encryption: reports are not sent, so nothing is encrypted; every call answers null and the callers
// drop the upload, as they do when encryption fails.
package com.tencent.qapmsdk.base.encrypt

import com.tencent.qapmsdk.base.meta.EncryptedPayload
import com.tencent.qapmsdk.base.meta.SMEncryptData

object SMUtils {
    val instance: SMUtils get() = this
    private var pubKey: String = ""

    fun setPubKey(key: String) {
        pubKey = key
    }

    fun getPubKey(): String = pubKey

    fun encrypt(data: ByteArray?): EncryptedPayload? = null

    fun encryptContent(data: ByteArray?, withKey: Boolean): EncryptedPayload? = null

    fun encryptData(data: ByteArray?): SMEncryptData? = null

    fun encryptKey(key: ByteArray?): ByteArray? = null
}

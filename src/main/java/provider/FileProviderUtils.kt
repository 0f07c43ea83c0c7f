package provider

import android.util.Base64

object FileProviderUtils {

    /** Base64 文本解码为字节（AppUtils.decryptAes 的密文：16 字节 IV 加密文） */
    fun decodeToBytes(data: String?): ByteArray = Base64.decode(data, Base64.DEFAULT)
}

/*
 * Reads an encrypted properties asset at construction, decrypts it, and keeps only the channel
 * value in a public field. Any failure while opening, decrypting or parsing is caught and logged,
 * and leaves channel empty. The stream is closed in finally either way.
 */
package app.config2

import android.content.Context
import app.log.Logger2
import com.tencent.tccsync.TccTeaEncryptDecrypt
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Properties

class ConfigManager(context: Context) {

    var channel = ""

    init {
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("config.properties")
            // The bundled properties file is TEA-encrypted and read in a single chunk.
            val rawBytes = ByteArray(1024)
            val rawByteCount = inputStream.read(rawBytes)
            // read returns how many bytes it filled, and copying just those keeps the buffer's
            // zero tail out of decrypt. An empty asset makes read return -1, so this allocation
            // throws and the catch resets channel.
            val srcBytes = ByteArray(rawByteCount)
            for (i in 0 until rawByteCount) {
                srcBytes[i] = rawBytes[i]
            }
            val decryptBytes = TccTeaEncryptDecrypt.decrypt(srcBytes)
            val properties = Properties()
            properties.load(ByteArrayInputStream(decryptBytes))
            if (properties.containsKey("version")) {
                properties.getProperty("version")
            }
            if (properties.containsKey("build")) {
                val mBuild = properties.getProperty("build")
                Logger2.debugTagged("ConfigMgr", "ConfigManager() mBuild = $mBuild")
            }
            if (properties.containsKey("lc")) {
                properties.getProperty("lc")
            }
            if (properties.containsKey("channel")) {
                val key = properties.getProperty("channel")
                // With the key absent, channel keeps its empty default.
                channel = key
            }
            if (properties.containsKey("platform")) {
                properties.getProperty("platform")
            }
            if (properties.containsKey("marketname")) {
                properties.getProperty("marketname")
            }
        } catch (e: Throwable) {
            channel = ""
            Logger2.debugTagged("ConfigMgr", "${e.cause}")
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger2.errorTagged("ConfigMgr", "ConfigManager():$e")
            }
        }
    }
}

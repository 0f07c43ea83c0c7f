/*
 * Loads key/value settings from JSON asset files once, on first use, and serves them by key.
 * getValue calls loadConfig the first time it runs. loadConfig always reads file 0. When the
 * server URL is non-empty and not in the public list, it also reads file 1, whose values override
 * file 0's. The merged map is logged and kept until loadConfig runs again.
 */
package app.localconfig

import android.content.Context
import app.env.AppEnv
import app.lag.ServerConfig
import app.log.Logger2
import org.json.JSONObject

object LocalConfigManager {

    private var loaded = false

    private val configMap = mutableMapOf<String, String>()

    @JvmStatic
    fun getValue(context: Context, key: String): String {
        if (!loaded) {
            loadConfig(context)
        }
        // A missing key gives an empty string, not null.
        return configMap[key].orEmpty()
    }

    /**
     * Never throws: on any exception, such as a missing asset or bad JSON, it returns the pairs
     * parsed so far, usually none.
     */
    fun readConfigFile(context: Context, name: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        try {
            val text = context.assets.open(name).use { payload ->
                val len = payload.available()
                val data = ByteArray(len)
                payload.read(data, 0, len)
                String(data)
            }
            val json = JSONObject(text)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next() ?: continue
                // optString stores non-string JSON values in their string form.
                map[key] = json.optString(key)
            }
            return map
        } catch (e: Exception) {
            e.printStackTrace()
            return map
        }
    }

    fun loadConfig(context: Context) {
        val map0 = readConfigFile(context, "tced_config_%d.json".format(0))
        // Clearing first makes a reload replace the earlier values instead of merging with them.
        configMap.clear()
        if (ServerConfig.serverUrl == null) {
            // The stored "server" setting is used only when no URL is set yet, and it too may be
            // empty.
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
        }
        val serverUrl = ServerConfig.serverUrl
        // A server outside the public list also gets the overrides from the second config file
        if (!serverUrl.isNullOrEmpty() && !AppEnv.publicServerList.contains(serverUrl)) {
            val map1 = readConfigFile(context, "tced_config_%d.json".format(1))
            configMap.putAll(map0)
            // File 1 goes in last, so it wins on a shared key: if file 0 has a=1 and file 1 has
            // a=2, a ends up as 2.
            configMap.putAll(map1)
        } else {
            configMap.putAll(map0)
        }
        val sb = StringBuilder()
        configMap.forEach {
            sb.append("\n").append(it.key).append("=").append(it.value)
        }
        Logger2.d("LocalConfigMgr", sb.toString())
        // The flag is set only after the map is filled, so getValue keeps calling loadConfig until
        // a load completes.
        loaded = true
    }
}

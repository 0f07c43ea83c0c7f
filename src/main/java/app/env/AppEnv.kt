/*
 * Picks the build's environment type and the server addresses the app talks to. init must run
 * first, because getServer reads the lateinit preferences whenever ServerConfig.serverUrl is null
 * and then keeps the value it read there. A non-empty stored server replaces the default hosts of
 * EnvHost. Otherwise resolveServerUrl falls back to a fixed URL for each environment.
 */
package app.env

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.lag.ServerConfig
import app.log.Logger2

object AppEnv {
    fun isNotRelease(): Boolean {
        return !isRelease()
    }

    fun isRelease(): Boolean = resolveEnvType() == EnvType.RELEASE

    // The environment type of this build is fixed at ordinal 4.
    fun resolveEnvType(): EnvType = when (4) {
        // Ordinals are unique, so just one branch can match. Which entry that is depends only on
        // the declaration order of EnvType.
        EnvType.RELEASE.ordinal -> EnvType.RELEASE
        EnvType.PRE_RELEASE.ordinal -> EnvType.PRE_RELEASE
        EnvType.TEST1.ordinal -> EnvType.TEST1
        EnvType.TEST2.ordinal -> EnvType.TEST2
        EnvType.DEV.ordinal -> EnvType.DEV
        EnvType.TEST.ordinal -> EnvType.TEST
        else -> EnvType.UNKNOWN
    }.also { Logger2.debugTagged("AppEnv", "envType:4") }

    lateinit var envSp: SharedPreferences
    lateinit var publicServerList: ArrayList<String>

    /**
     * Opens the environment settings; the list of public servers starts empty, so any server set
     * there counts as a custom one.
     */
    fun init(application: Application) {
        envSp = application.getSharedPreferences("AppEnv", Context.MODE_PRIVATE)
        publicServerList = ArrayList()
    }


    fun resolveHost(): EnvHost {
        val envType = resolveEnvType()
        getServer()?.let { server ->
            if (server.isNotEmpty()) {
                val wsServer = when {
                    server.startsWith("http://") -> "ws://${server.substring(7)}"
                    server.startsWith("https://") -> "wss://${server.substring(8)}"
                    else -> server
                }
                return EnvHost(envType).apply {
                    this.apiHost = server
                    this.instanceHost = server
                    this.wsHost = wsServer
                }
            }
        }
        return EnvHost(resolveEnvType())
    }


    private fun getServer(): String? {
        // The value is loaded from preferences only while it is unset, with an empty string as the
        // fallback for a missing key.
        if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = envSp.getString("server", "")
        }
        return ServerConfig.serverUrl
    }

    fun resolveServerUrl(): String {
        var customServer = false
        val server = getServer()
        if (!server.isNullOrEmpty()) {
            if (!publicServerList.contains(server)) {
                customServer = true
            }
        }
        // For a custom server, apiHost is the stored server string itself.
        return if (customServer) resolveHost().apiHost
        else when (resolveEnvType()) {
            EnvType.RELEASE -> "https://pan.example"
            EnvType.PRE_RELEASE -> "https://pre.pan.example"
            EnvType.DEV -> "https://dev.pan.example"
            else -> "https://test.pan.example"
        }
    }

}

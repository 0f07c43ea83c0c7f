/*
 * Tracks the device's network status in a state flow. register has to run first: it sets conn and
 * registers the callback, using the default network callback on API 24 and above and a Wi-Fi plus
 * cellular request below that. Each callback turns capabilities into a NetworkState through
 * buildState and replaces the flow value. observeState exposes that flow, wrapped so that each
 * delivered value is logged. buildState reads conn in several branches, so calling it before
 * register throws on the uninitialized lateinit.
 */
package app.deviceinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import androidx.core.net.ConnectivityManagerCompat
import app.log.Logger2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

object NetworkStateTracker {
    lateinit var conn: ConnectivityManager

    val networkCallback = object : ConnectivityManager.NetworkCallback(){
        override fun onAvailable(network: Network) {
            Logger2.debugTagged("NetworkStateTracker","onAvailable")
            super.onAvailable(network)
            // Passing true marks the state connected whatever the internet capability says. If the
            // capabilities lookup returns null, the active network info is used instead.
            val state = buildState(conn.getNetworkCapabilities(network), true)
            stateFlow.value = state
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            Logger2.debugTagged("NetworkStateTracker","onCapabilitiesChanged")
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Passing null makes connectivity follow the internet capability.
            val state = buildState(networkCapabilities, null)
            stateFlow.value = state
        }

        override fun onLost(network: Network) {
            Logger2.debugTagged("NetworkStateTracker","onLost")
            super.onLost(network)
            // When the capabilities of the lost network are null, the false flag is ignored and
            // isConnected comes from the active network info.
            val state = buildState(conn.getNetworkCapabilities(network), false)
            stateFlow.value = state
        }

    }

    /**
     * Until the first callback this holds the default state, with every flag false and the type
     * unknown.
     */
    var stateFlow = MutableStateFlow(NetworkState())

    /**
     * 网络监听，用协程实现
     */
    fun observeState(): Flow<NetworkState> = NetworkStateFlow(stateFlow)

    /**
     * Builds the state from the capabilities when they are given, and from the active NetworkInfo
     * otherwise. A non-null flag overrides the internet capability; for example, onLost passes
     * false, so a network that still reports internet is stored as disconnected.
     */
    fun buildState(
        capabilities: NetworkCapabilities?,
        isConnect: Boolean?
    ): NetworkState {
        var isConnected = false
        var isValidated = false
        var isMetered = false
        var isNotRoaming = false
        var netType = AdapterBinder.UN_KNOW
        if (capabilities != null) {
            isConnected = isConnect ?: (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            // Below API 23 there is no validated capability, so validation is taken as true.
            isValidated = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
            }else true
            isMetered= !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            // Below API 28 roaming comes from the active network info, and when there is no active
            // network it counts as roaming.
            isNotRoaming = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING))
            }else{
                conn.activeNetworkInfo?.isRoaming == false
            }
            // Wi-Fi and Wi-Fi Aware both count as WIFI and are checked before cellular, so a
            // network with both transports is recorded as WIFI.
            netType = if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI_AWARE)){
                AdapterBinder.WIFI
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                AdapterBinder.MOBILE
            }else AdapterBinder.UN_KNOW

            Logger2.debugTagged("NetworkStateTracker","isConnected=$isConnected isValidated=$isValidated netType=$netType")
            return NetworkState(isConnected,isValidated,isMetered,isNotRoaming,netType)
        }else{
            // With no active network info, every flag except metered and validated stays false and
            // the type stays unknown.
            val activeNetworkInfo = conn.activeNetworkInfo
            isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(conn)
            activeNetworkInfo?.let {
                isConnected = it.isConnected
                isNotRoaming = !it.isRoaming
                when (it.state) {
                    // Only a connecting or connected network gets a type: mobile maps to MOBILE,
                    // Wi-Fi maps to WIFI, and any other type stays unknown.
                    NetworkInfo.State.CONNECTING, NetworkInfo.State.CONNECTED -> when (it.type) {
                        ConnectivityManager.TYPE_MOBILE -> netType = AdapterBinder.MOBILE
                        ConnectivityManager.TYPE_WIFI -> netType = AdapterBinder.WIFI
                        else -> {}
                    }
                    else -> {}
                }
            }
            // NetworkInfo gives no validation, so it is set to true here. isAvailable then depends
            // on isConnected alone.
            isValidated = true
            Logger2.debugTagged("NetworkStateTracker","isConnected=$isConnected isValidated=$isValidated netType=$netType")
            return NetworkState(isConnected,isValidated,isMetered,isNotRoaming,netType)
        }
    }

    /**
     * Each collection wraps the caller's collector in a new NetworkStateCollector, so every value
     * passes through it first.
     */
    class NetworkStateFlow(private val upstream: Flow<NetworkState>): Flow<NetworkState> {
        override suspend fun collect(collector: FlowCollector<NetworkState>) {
            upstream.collect(
                NetworkStateCollector(
                    collector
                )
            )
        }
    }
    /**
     * Logs each state at info level and forwards it unchanged.
     */
    class NetworkStateCollector(private val collector: FlowCollector<NetworkState>): FlowCollector<NetworkState> {
        override suspend fun emit(value: NetworkState) {
            Logger2.infoTagged("NetworkStateTracker","network has changed $value")
            collector.emit(value)
        }
    }

    /**
     * 注册监听，通过regist触发监听
     */
    fun register(context: Context){
        // An IllegalArgumentException from registration is logged and swallowed, so register
        // returns normally and the flow keeps its current value.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                conn = context.getSystemService(ConnectivityManager::class.java)
                conn.registerDefaultNetworkCallback(networkCallback)
            }else{
                conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val builder = NetworkRequest.Builder()
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                conn.registerNetworkCallback(builder.build(), networkCallback)
            }
        } catch (e: IllegalArgumentException) {
            Logger2.errorTagged("NetworkStateTracker","Received exception while unregistering network callback")
        }
    }

    /**
     * Reads the latest value without suspending; before any callback this is the default state.
     */
    fun getCurrentState() = stateFlow.value
}

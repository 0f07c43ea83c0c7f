/*
 * A snapshot of network status. It counts as available when it is connected and validated, and as
 * Wi-Fi when it is connected with the WIFI type.
 */
package app.deviceinfo

data class NetworkState(
    var mIsConnected :Boolean = false,
    var mIsValidated :Boolean = false,
    var mIsMetered :Boolean = false,
    var mIsNotRoaming :Boolean = false,
    var mNetType :AdapterBinder = AdapterBinder.UN_KNOW
) {

    fun isAvailable() = (mIsConnected != false && mIsValidated)

    fun isConnected(): Boolean = mIsConnected

    fun isWifi(): Boolean = (mIsConnected != false && mNetType == AdapterBinder.WIFI)


}

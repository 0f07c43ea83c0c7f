/*
 * An enum of the three network types a connection is classified as.
 */
package app.deviceinfo

/** 网络类型（NetworkState.mNetType）。 */
enum class AdapterBinder {
    UN_KNOW, WIFI, MOBILE
}

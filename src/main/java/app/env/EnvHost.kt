/*
 * Holds the API, instance, socket and static addresses for one environment. Only envType takes
 * part in data-class equality, and init makes staticUrl end with a slash.
 */
package app.env

data class EnvHost(
    val envType: EnvType,
) {
    var apiHost = if ("pan.cloud.example".isEmpty()) "api.cloud.example" else "pan.cloud.example"
    var instanceHost =
        if ("pan.cloud.example".isEmpty()) "instance.cloud.example" else "pan.cloud.example"
    var wsHost = if ("ws.cloud.example".isEmpty()) "ws.cloud.example" else "ws.cloud.example"
    var staticUrl =
        if (envType == EnvType.RELEASE) "https://static.cloud.example/" else "https://static.cloud.example/beta/"

    init {
        if (!staticUrl.endsWith("/")) staticUrl += "/"
    }
}

package app.lag

/**
 * 服务器地址：serverUrl 为空时由调用方从环境配置 ("server") 读入；defaultHost 来自本地配置。
 */
object ServerConfig {
    var serverUrl: String? = null
    var defaultHost: String? = null
}

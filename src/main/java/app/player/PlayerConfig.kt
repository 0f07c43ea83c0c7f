/*
 * Immutable option values for online playback. Because this is a data class, copy() derives a
 * variant with single fields changed and leaves the defaults untouched.
 */
package app.player

/**
 * 在线播放时交给 ThumbPlayer 的可选参数（键 102、103、105-109、117、132-134、200、201、401）和代理开关。
 * 102 与本地播放的缓冲时长相同，代理与 VideoPlayer 初始化时一样打开；其余取 0 / false。
 */
data class PlayerConfig(
    val param102: Long = 15000L,
    val param103: Long = 0L,
    val param105: Long = 0L,
    val param106: Long = 0L,
    val param107: Long = 0L,
    val param108: Long = 0L,
    val param109: Long = 0L,
    val param117: Long = 0L,
    val param132: Long = 0L,
    val param133: Long = 0L,
    val param134: Long = 0L,
    val param200: Long = 0L,
    val param201: Boolean = false,
    val param401: Boolean = false,
    val proxyEnabled: Boolean = true,
) {
    companion object {
        /**
         * One shared instance holding every default value; since it cannot change, it can be
         * reused freely.
         */
        val defaults = PlayerConfig()
    }
}

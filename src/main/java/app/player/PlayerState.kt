package app.player

/** 播放器当前状态（ITPPlayer.getCurrentState() 的值），供 AppUtils.isCapabilityEnabled 判断。 */
class PlayerState(val state: Int) {
    fun hasState(s: Int) = state == s
}

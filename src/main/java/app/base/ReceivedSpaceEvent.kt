package app.base

/**
 * 共享给我的空间页曝光埋点
 */
class ReceivedSpaceEvent : AppTrackEvent("space_received_exposure")

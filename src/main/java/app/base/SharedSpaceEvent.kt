package app.base

/**
 * 我共享的空间页曝光埋点
 */
class SharedSpaceEvent : AppTrackEvent("space_shared_exposure")

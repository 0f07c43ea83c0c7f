package app.base

/**
 * 应用启动埋点
 */
class LaunchTracker : AppTrackEvent("app_launch")

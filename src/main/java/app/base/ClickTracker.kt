package app.base

/**
 * 点击埋点：新建文件夹、确认所选目录
 */
class ClickTracker : AppTrackEvent("app_click")

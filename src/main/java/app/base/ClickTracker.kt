package app.base

/**
 * 新建文件夹埋点
 */
class ClickTracker : AppTrackEvent("app_create_folder")

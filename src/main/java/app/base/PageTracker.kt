package app.base

/**
 * 页面浏览埋点。The event code was hidden in the source, so it stays empty.
 */
class PageTracker : AppTrackEvent("")

package app.base

/**
 * 分享链接管理页曝光埋点；事件码在源码中缺失，留空
 */
class ShareListTracker : AppTrackEvent("")

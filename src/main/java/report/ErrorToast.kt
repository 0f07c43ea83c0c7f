package report

import app.base.AppTrackEvent

/**
 * 传输列表页曝光埋点，每次 onResume 上报；事件码在源码中缺失，留空
 */
class ErrorToast : AppTrackEvent("")

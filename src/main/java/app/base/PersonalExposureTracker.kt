package app.base

/**
 * 个人空间页曝光埋点
 */
class PersonalExposureTracker : AppTrackEvent("space_personal_exposure")

package app.base

/**
 * 企业空间页曝光埋点
 */
class EnterpriseExposureTracker : AppTrackEvent("space_company_exposure")

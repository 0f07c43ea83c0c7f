package approval

/**
 * 审批单已提交或已处理：审批列表收到后刷新。
 */
class ApprovalChangedEvent

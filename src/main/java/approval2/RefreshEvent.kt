package approval2

/**
 * 审批发生变化后发出，审批列表收到后刷新
 */
class RefreshEvent

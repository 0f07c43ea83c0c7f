/*
 * Carries one mutable flag, false on creation, that handlers set and check.
 */
package app.browse.fragment

/**
 * 权限申请确认后继续发起审批；consumed 防止同一事件被处理两次。
 */
class GoApply {
    var consumed = false
}

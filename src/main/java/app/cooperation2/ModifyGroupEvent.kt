package app.cooperation2

/**
 * The group-changed event that the group lists refresh on: the same event as GroupExitEvent, which
 * renames, member changes and exits all post.
 */
typealias ModifyGroupEvent = GroupExitEvent

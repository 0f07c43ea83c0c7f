/*
 * Tracking event for move operations, built with the code app_move.
 */
package app.base

class MoveEvent : AppTrackEvent("app_move")

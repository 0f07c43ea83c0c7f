/*
 * Tracking event for rename operations, built with the code app_rename.
 */
package app.base

class RenameTrackEvent : AppTrackEvent("app_rename")

/*
 * Tracking event for copy operations, built with the code app_copy.
 */
package app.base

class CopyEvent : AppTrackEvent("app_copy")

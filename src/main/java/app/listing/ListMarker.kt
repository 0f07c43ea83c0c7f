/*
 * Carries the start marker and item count for one page request.
 */
package app.listing

data class ListMarker(var marker: String?, var limit: Int)

/*
 * Sort analytics event named app_sort, carrying the chosen sort type and a fixed space label.
 */
package app.base

import com.google.gson.annotations.SerializedName

data class TrackAppSortEvent(@SerializedName("sort_type") val sortType: String) :
        AppTrackEvent("app_sort") {

    /**
     * Declared in the body, so the generated toString, equals and hashCode skip it; the
     * hand-written overrides below include it.
     */
    @SerializedName("sort_space") val sortSpace: String = "space_file_list"

    override fun toString(): String {
        return "TrackAppSortEvent(sortSpace=$sortSpace, sortType=$sortType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackAppSortEvent) return false
        return sortSpace == other.sortSpace && sortType == other.sortType
    }

    override fun hashCode(): Int = sortSpace.hashCode() * 31 + sortType.hashCode()
}

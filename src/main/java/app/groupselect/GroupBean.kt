/*
 * One node of the group selection tree, carrying selection state, a display name, a recycled count
 * and its children.
 */
package app.groupselect

import android.text.SpannableString

data class GroupBean(
    val id: String,
    var selectType: Int,
    val name: String,
    var recycledFileCount: Int,
    val teamId: Long = -1,
    var countState: SpannableString = SpannableString(""),
    val childCount: Int = 0,
    val children: MutableList<GroupBean> = mutableListOf()
) {
    /**
     * Because parent is declared outside the constructor, it is left out of the data class's
     * equals, hashCode and toString.
     */
    var parent: GroupBean? = null
}

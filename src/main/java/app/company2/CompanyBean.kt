/*
 * A parcelable company record that also acts as a list item: its numeric id, turned into a string,
 * is the item key, and equality is data-class equality over every constructor field.
 */
package app.company2

import android.os.Parcelable
import app.base.ListItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompanyBean(
    val id: Long,
    val logo: String,
    val name: String,
    val userDesc: String,
    val version: String,
    val isCurrent: Boolean,
    val deregister: Boolean?,
    val enable: Boolean?,
    val expired: Boolean?,
    val channelFlag: String?,
    val isUpdated: Boolean?,
    val ipLimitEnabled: Boolean,
    val isTemporary: Boolean
) : Parcelable, ListItem {

    override val idString: String
        get() = id.toString()

    override fun diffFields(o: ListItem): List<String>? = null
    override fun equalsObject(obj: Any?): Boolean = this == obj
    override fun copyItem(): ListItem = copy(id = id)
}

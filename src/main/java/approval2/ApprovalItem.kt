/*
 * Holds one approval entry's display text, colors and icon resources as an immutable list row,
 * identified by id.
 */
package approval2

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.base.ListItem

data class ApprovalItem(
    val id: String,
    val createImg: String,
    val createName: String,
    val title1: String,
    val title2: String,
    val title3: String,
    val desc1: String,
    @ColorInt val desc1Color: Int,
    val desc2: String,
    @DrawableRes val desc2Icon: Int,
    @ColorInt val desc2Color: Int,
    val desc3: String,
    @ColorInt val desc3Color: Int,
    val time: String,
    val fileDrawableRes: Int,
    val fileName: String
) : ListItem {
    /**
     * Rows with the same id share a key, even when their other fields differ.
     */
    override val key: String get() = id

    override fun copyItem(): ListItem = copy(id = id)

    override fun getChangePayload(o: ListItem): List<String>? = null

    /**
     * Data-class equality compares all sixteen constructor fields, so any change, even one color,
     * counts as different content.
     */
    override fun isSameContent(other: Any?): Boolean = this == other
}

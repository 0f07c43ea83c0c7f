/*
 * One row in the share target list. Its key joins the package name and the app label with no
 * separator, and diff always returns null.
 */
package app.share4

import android.graphics.drawable.Drawable
import app.base.ListItem

data class SysShareItem(
    val packageName:String,
    val appName: CharSequence,
    val appIcon: Drawable
): ListItem {
    override fun key() = "$packageName$appName"

    override fun diff(o: ListItem): List<String>? {
        return null
    }

    fun isEqualTo(other: Any?): Boolean {
        return this == other
    }

    override fun copy(): ListItem {
        return copy(packageName, appName, appIcon)
    }
}

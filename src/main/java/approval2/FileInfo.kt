/*
 * Holds what one file row displays: name, drawable icon id and application number.
 */
package approval2

import androidx.annotation.DrawableRes

data class FileInfo(
    val id: String,
    val name: String,
    @DrawableRes
    val icon: Int,
    val applyNo: String,
)

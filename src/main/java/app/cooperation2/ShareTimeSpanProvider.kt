/*
 * Builds a file row's subtitle from the friendly view time, a 丨 separator and a label for shared
 * or received space, and colors the separator gray.
 */
package app.cooperation2

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import app.base.SMHMediaIdentifierViewData
import app.filelist.FileItem
import app.filelist.ItemViewHolder
import app.files2.findSubstringRange
import app.share3.SpaceType
import app.util3.AppUtils
import com.tencent.cofile.R

class ShareTimeSpanProvider : FileItem() {
    override fun buildSubtitle(
        context: Context,
        holder: ItemViewHolder,
        fileInfo: SMHMediaIdentifierViewData
    ): SpannableString {
        // Any space type other than SHARED or RECEIVED gets an empty label, so the subtitle ends
        // at the separator.
        val spaceTypeStr = when (fileInfo.spaceType) {
            SpaceType.SHARED -> {
                "我共享的"
            }
            SpaceType.RECEIVED -> {
                "共享给我的"
            }
            else -> {
                ""
            }
        }
        var spannableContent = SpannableString("")
        val viewTime = fileInfo.mediaIdentifier.viewTime
        // Without a view time the subtitle stays empty, even when the space type is known.
        if (viewTime != null) {
            // A null friendly date becomes an empty string, so the subtitle then starts with 丨.
            val timeStr = "${AppUtils.friendlyDateOf(viewTime, false) ?: ""}丨${spaceTypeStr}"
            spannableContent = SpannableString(timeStr)
            // 获取分隔符位置
            val separatorIndices = findSubstringRange(timeStr, "丨")
            // The first two entries of the returned range become the span's start and end, and a
            // null result leaves the text uncolored.
            separatorIndices?.let {
                spannableContent.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.gray_xxxxl)),
                    it[0],
                    it[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableContent
    }

    override fun convert(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
        super.convert(holder, item)
    }
}

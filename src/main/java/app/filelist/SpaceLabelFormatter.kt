/*
 * Builds a file row's subtitle from the favorite time, a separator, a small space-type icon and a
 * space label with the parent path segment, and hides both favorite marks. buildSubtitle picks the
 * label and icon from the media identifier. Each icon is decoded once and cached in a field,
 * scaled to 12 dp. buildLabel assembles the text, and the separator is then tinted gray.
 */
package app.filelist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.base.SMHMediaIdentifierViewData
import app.dialog.setGone
import app.files2.dpToPxInt
import app.files2.findSubstringRange
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import ui.widget.ImageTextSpan

class SpaceLabelFormatter : FileItem() {
    private var teamIcon: Bitmap? = null
    private var groupIcon: Bitmap? = null
    private var userIcon: Bitmap? = null
    private var shareIcon: Bitmap? = null

    override fun buildSubtitle(
        context: Context,
        holder: ItemViewHolder,
        item: SMHMediaIdentifierViewData,
    ): SpannableString {
        var sub = SpannableString("")
        // isAuthority is compared with true, so a null value takes the space-type branch.
        if (item.mediaIdentifier.isAuthority == true) {
            // authType 0 selects the first fixed label; any other value selects the second.
            val who = if (item.mediaIdentifier.authType == 0) {
                "共享给我"
            } else {
                "我共享的"
            }
            // Each icon is decoded and scaled once per formatter instance and reused for every row
            // it binds.
            if (shareIcon == null) {
                shareIcon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_share_space)
                shareIcon = ImageTextSpan.factory.scaleBitmap(
                    shareIcon!!,
                    12.dpToPxInt(),
                    12.dpToPxInt()
                )
            }
            sub = buildLabel(who, shareIcon!!, holder, item)
        } else {
            // When several of user, group and team are set, later checks overwrite earlier ones,
            // so team wins over group and group wins over user.
            if (item.mediaIdentifier.user != null) {
                if (userIcon == null) {
                    userIcon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_user_space)
                    userIcon = ImageTextSpan.factory.scaleBitmap(
                        userIcon!!,
                        12.dpToPxInt(),
                        12.dpToPxInt()
                    )
                }
                sub = buildLabel("个人空间", userIcon!!, holder, item)
            }
            if (item.mediaIdentifier.group != null) {
                if (groupIcon == null) {
                    groupIcon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_group_space_tag)
                    groupIcon = ImageTextSpan.factory.scaleBitmap(
                        groupIcon!!,
                        12.dpToPxInt(),
                        12.dpToPxInt()
                    )
                }
                sub = buildLabel("协作空间", groupIcon!!, holder, item)
            }
            if (item.mediaIdentifier.team != null) {
                val title = ResourcesUtils.getString(R.string.config_space_enterprise)
                if (teamIcon == null) {
                    teamIcon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_team_space)
                    teamIcon = ImageTextSpan.factory.scaleBitmap(
                        teamIcon!!,
                        12.dpToPxInt(),
                        12.dpToPxInt()
                    )
                }
                sub = buildLabel(title, teamIcon!!, holder, item)
            }
            // The result is empty when no space type matched or when favoriteTime is null. In the
            // latter case the fallback is empty too, because buildLabel returns an empty string
            // without a favorite time.
            if (sub.toString() == "") {
                sub = buildLabel("-", null, holder, item)
            }
        }
        // Only the separator character is tinted, using the range from findSubstringRange; nothing
        // is tinted when that returns null.
        sub.toString().findSubstringRange("丨")?.let {
            sub.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.gray_xxxxl)),
                it[0],
                it[1],
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return sub
    }

    override fun bindFavorite(media: SMHMediaIdentifierViewData, holder: ItemViewHolder) {
        holder.getView<View>(R.id.ivFavoriteTag).setGone()
        holder.getView<View>(R.id.ivFavorite).setGone()
    }

    private fun buildLabel(
        title: String,
        bitmap: Bitmap?,
        holder: ItemViewHolder,
        item: SMHMediaIdentifierViewData,
    ): SpannableString {
        var source = SpannableString("")
        // The second-to-last path segment becomes a suffix: key a/b/c.txt gives title-b, while a
        // key with no slash gives just the title.
        val key = item.mediaIdentifier.key.split("/")
        val position = if (key.size > 1) key[key.size - 2] else null
        val keyContent = title.plus(position?.let { "-$it" } ?: "")
        // Without a favorite time the result stays empty, whatever the title.
        item.mediaIdentifier.favoriteTime?.let {
            if (bitmap != null) {
                // With an icon, ImageTextSpan builds the span from the date-and-separator prefix,
                // the label and the bitmap; without an icon, plain text is used.
                source = ImageTextSpan.factory.createReplaceSpan(
                    holder.getView<TextView>(R.id.tvSubTitle).context,
                    "${AppUtils.friendlyDateOf(it, false)} 丨 ",
                    keyContent.toString(),
                    bitmap,
                    48,
                )
            } else {
                source = SpannableString("${AppUtils.friendlyDateOf(it, false)} 丨 $keyContent")
            }
        }
        return source
    }
}

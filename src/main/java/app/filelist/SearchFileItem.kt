/*
 * Variant of FileItem whose subtitle names the space a file lives in, shown as an icon, the space
 * label and the parent folder after the visit time. Its favorite indicator is a clickable toggle
 * instead of a passive tag. Icons are decoded and scaled to 12dp the first time they are needed,
 * then cached in fields for all later rows of the same adapter instance. Both overrides are final,
 * so subclasses keep this subtitle and favorite behavior.
 */
package app.filelist

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.SMHMediaIdentifierViewData
import app.util3.AppUtils
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setInvisibleIf
import app.dialog.setVisible
import app.files2.dpToPxInt
import app.files2.findSubstringRange
import app.search3.SearchResultBinder
import ui.widget.ImageTextSpan
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

open class SearchFileItem : FileItem {
    /**
     * Each cache stays null until its space type first appears, then holds the scaled icon for the
     * adapter's lifetime.
     */
    private var shareBitmap: Bitmap? = null
    private var userBitmap: Bitmap? = null
    private var groupBitmap: Bitmap? = null
    private var teamBitmap: Bitmap? = null
    constructor() : super(R.layout.search_file_item)
    /**
     * This constructor uses the plain file row layout instead of search_file_item.
     */
    constructor(dp2px: Int, px: Int) : super(R.layout.widget_item_file)

    final override fun buildSubtitle(
        context: Context,
        holder: ItemViewHolder,
        item: SMHMediaIdentifierViewData
    ): SpannableString {
        var span: SpannableString = SpannableString("")
        // If this instance also implements SearchResultBinder, the shared branch is skipped even
        // for authority items. authType 0 reads "shared with me", and any other value reads
        // "shared by me".
        span = if (this !is SearchResultBinder && item.mediaIdentifier.isAuthority == true) {
            val type =
                if (item.mediaIdentifier.authType == 0) "共享给我" else "我共享的"
            if (shareBitmap == null) {
                shareBitmap =
                    BitmapFactory.decodeResource(context.resources, R.drawable.icon_share_space)
                shareBitmap = ImageTextSpan.factory.scaleBitmap(shareBitmap!!, 12.dpToPxInt(), 12.dpToPxInt())
            }
            buildSpaceTitle(type, shareBitmap!!, holder, item)
        } else {
            // The user, group and team checks run in that order, and each one overwrites span. A
            // file with both group and team set therefore gets the team label. If none is set, the
            // result is the empty span.
            if (item.mediaIdentifier.user != null) {
                if (userBitmap == null) {
                    userBitmap =
                        BitmapFactory.decodeResource(context.resources, R.drawable.icon_user_space)
                    userBitmap =
                        ImageTextSpan.factory.scaleBitmap(userBitmap!!, 12.dpToPxInt(), 12.dpToPxInt())
                }
                span = buildSpaceTitle("个人空间", userBitmap!!, holder, item)
            }
            if (item.mediaIdentifier.group != null) {
                if (groupBitmap == null) {
                    groupBitmap = BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.icon_group_space_tag
                    )
                    groupBitmap =
                        ImageTextSpan.factory.scaleBitmap(groupBitmap!!, 12.dpToPxInt(), 12.dpToPxInt())
                }
                span = buildSpaceTitle("协作空间", groupBitmap!!, holder, item)
            }
            if (item.mediaIdentifier.team != null) {
                val spaceEnterpriseTeamName = ResourcesUtils.getString(R.string.config_space_enterprise)
                if (teamBitmap == null) {
                    teamBitmap =
                        BitmapFactory.decodeResource(context.resources, R.drawable.icon_team_space)
                    teamBitmap =
                        ImageTextSpan.factory.scaleBitmap(teamBitmap!!, 12.dpToPxInt(), 12.dpToPxInt())
                }
                span = buildSpaceTitle(spaceEnterpriseTeamName, teamBitmap!!, holder, item)
            }
            span
        }
        // The separator exists only when buildSpaceTitle had a visitTime; otherwise no range is
        // found and nothing is colored.
        findSubstringRange(span.toString(), "丨")?.let {
            span.setSpan(
                ForegroundColorSpan(
                    context.resources.getColor(R.color.gray_xxxxl)
                ), it[0], it[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /**
     * Label text is the title plus the folder just above the file. For example, key "a.txt" splits
     * into one segment, so dir is null and info is just the title. Key "x/y.doc" with title "个人空间"
     * gives "个人空间-x".
     */
    fun buildSpaceTitle(
        title: String,
        bitmap: Bitmap,
        holder: ItemViewHolder,
        item: SMHMediaIdentifierViewData
    ): SpannableString {
        var ret = SpannableString("")
        val keyList = item.mediaIdentifier.key.split("/")
        // 仅展示上一层目录，例如 docs/reports/test 则仅展示 "reports"
        val dir = if (keyList.size > 1) keyList[keyList.size - 2] else null
        var info = title
        if (dir != null) {
            info = "$info-$dir"
        }
        val visitTime = item.mediaIdentifier.visitTime
        // Without visitTime, the method returns an empty span, so the space label and icon
        // disappear too.
        if (visitTime != null) {
            ret = ImageTextSpan.factory.createReplaceSpan(
                holder.getView<TextView>(R.id.tvSubTitle).context,
                "${AppUtils.friendlyDateOf(visitTime, false)}丨",
                info,
                bitmap,
                48
            )
        }
        return ret
    }
    override fun convert(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
        super.convert(holder, item)
        // The base convert sets ivOpt by visible2; this then makes it invisible, still taking
        // space, when the file is unavailable.
        holder.getView<View>(R.id.ivOpt).setInvisibleIf(!item.mediaIdentifier.visible)
    }
    /**
     * Hides the passive tag and shows the toggle, using a tinted outline icon when there is no
     * favoriteId. Clearing the tint to null keeps the favorite drawable's own colors.
     */
    final override fun bindFavorite(media: SMHMediaIdentifierViewData, holder: ItemViewHolder) {
        holder.getView<View>(R.id.ivFavoriteTag).setGone()
        val ivFavorite = holder.getView<ImageView>(R.id.ivFavorite)
        ivFavorite.setVisible()
        ivFavorite.setImageResource(
            if (media.mediaIdentifier.favoriteId == null) {
                R.drawable.ic_svg_unfavoirte
            } else {
                R.drawable.ic_svg_favorite
            }
        )
        ivFavorite.imageTintList =
            if (media.mediaIdentifier.favoriteId == null) {
                ColorStateList.valueOf(0x4E000000)
            } else {
                null
            }
        // A tap is reported through the inherited clickListener with this row's holder and item.
        ivFavorite.setOnClickListener {
            clickListener?.onItemClick(holder, media)
        }
        // This final rule wins over setVisible above. The toggle is removed whenever the row's
        // visible flag is true or the file is unavailable.
        ivFavorite.setGoneIf(media.visible || !media.mediaIdentifier.visible)
    }
}

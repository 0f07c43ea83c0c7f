/*
 * Binds a file or folder row. The title comes from cacheKey, the subtitle is date plus size, and
 * tags show download cache, favorite, authorization, disk sync and audit status. The whole row is
 * dimmed when the file is unavailable. convert calls the open hooks buildSubtitle and
 * bindFavorite, so subclasses can replace the subtitle and favorite rendering while keeping the
 * rest. A tap on the option button notifies actionListener first, then multiSelectHelper.
 */
package app.filelist

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import app.base.SMHMediaIdentifierViewData
import app.util3.AppUtils
import app.dialog.setGone
import app.dialog.setVisibleIf
import app.files2.findSubstringRange
import app.util.BundleUtils
import com.bumptech.glide.Glide
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.EllipsizingTextView
import java.io.File

open class FileItem : BaseSelectAdapter<SMHMediaIdentifierViewData> {
    var marker: Marker? = null
    /** 文件菜单（FileMenuBuilder），点击 ivOpt 时弹出 */
    var multiSelectHelper: ItemClickListener? = null
    var actionListener: ItemActionListener? = null

    constructor() : super(R.layout.widget_item_file)
    constructor(layoutResId: Int) : super(layoutResId)

    /**
     * Builds "date丨size" and colors only the separator gray. When viewTime is null it returns an
     * empty span, even if the size is known. If friendlyDateOf returns null, the text starts with
     * the separator, for example "丨" followed by the formatted size.
     */
    open fun buildSubtitle(
        context: Context,
        holder: ItemViewHolder,
        item: SMHMediaIdentifierViewData
    ): SpannableString {
        // A null size shows nothing. A non-directory shows its size even at 0 bytes. A directory
        // shows its size only when it is above zero.
        val size = item.mediaIdentifier.size?.toLong()?.let {
            if (it > 0L || item.mediaIdentifier.type != MediaType.dir)
                BundleUtils.formatSize(it, 2)
            else
                null
        }
        var subtitle = ""
        val subtitleSpanned = item.mediaIdentifier.viewTime?.let {
            subtitle = AppUtils.friendlyDateOf(it, false) ?: ""
            size?.let {
                subtitle = "${subtitle}丨$size"
            }
            val sb = SpannableString(subtitle)
            // The returned pair is used as the span start and end, so only the matched separator
            // is recolored.
            findSubstringRange(subtitle, "丨")?.let {
                sb.setSpan(
                    ForegroundColorSpan(
                        context.resources.getColor(R.color.gray_xxxxl)
                    ), it[0], it[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            sb
        } ?: SpannableString(subtitle)

        return subtitleSpanned
    }

    override fun convert(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
        // The base binding runs first, so everything below overrides it.
        super.convert(holder, item)
        val ivOpt = holder.getView<ImageView>(R.id.ivOpt)
        ivOpt.setVisibleIf(item.visible2)

        val ivDownloadTag = holder.getView<ImageView>(R.id.ivDownloadTag)
        // The tag needs a non-empty downloadPath that still exists on disk, so a downloaded file
        // deleted later loses the tag.
        val hasDownloadCache =
            if (!item.mediaIdentifier.downloadPath.isNullOrEmpty()) {
                item.mediaIdentifier.downloadPath?.let {
                    File(it).exists()
                } ?: false
            } else false
        ivDownloadTag.setVisibleIf(hasDownloadCache)

        holder.getView<EllipsizingTextView>(R.id.tvTitle).apply {
            text = item.cacheKey
        }
        holder.getView<TextView>(R.id.tvSubTitle).apply {
            text = buildSubtitle(context, holder, item)
        }
        bindFavorite(item, holder)

        // 不是个人空间,有isAuthority
        if (!item.spaceType.isAuthorized && item.mediaIdentifier.isAuthority != null) {
            holder.getView<View>(R.id.ivAuthorizedTag)
                .setVisibleIf(
                    item.mediaIdentifier.isAuthority!!
                )
        } else {
            holder.getView<View>(R.id.ivAuthorizedTag).setGone()
        }
        // 同步至硬盘标志
        holder.getView<View>(R.id.tvSyncDisk)
            .setVisibleIf(item.mediaIdentifier.localSync?.isSyncRootFolder == true)
        // 病毒提示
        holder.getView<View>(R.id.tvVirus)
            .setVisibleIf(item.mediaIdentifier.virusAuditStatus == 3)
        // 敏感词
        holder.getView<View>(R.id.tvSensitive)
            .setVisibleIf(item.mediaIdentifier.sensitiveWordAuditStatus == 2)

        val icon = holder.getView<ImageView>(R.id.ivIcon)
        if (item.mediaIdentifier.visible) {
            Glide.with(icon.context).load(item.iconRes).override(100, 100).into(icon)
        } else {
            Glide.with(icon.context).load(item.iconRes).override(100, 100).into(icon)
        }

        // 文件是否可用
        val visible = item.mediaIdentifier.visible
        // Assumes the row root is a ViewGroup, or the cast throws. Only direct children are dimmed
        // to 0.6, and ivOpt always stays at full opacity.
        val layout = holder.itemView as ViewGroup
        for (child in layout.children) {
            if (child.id != R.id.ivOpt) {
                child.alpha = if (visible) 1.0f else 0.6f
            }
        }
        // tvInvalid is also a direct child, so the loop above may dim it; this restores it to full
        // opacity.
        holder.getView<TextView>(R.id.tvInvalid).apply {
            alpha = 1.0f
            setVisibleIf(!visible)
        }
        ivOpt.setOnClickListener {
            actionListener?.onItemAction(holder, item)
            multiSelectHelper?.onItemClick(holder, item)
        }
    }

    /**
     * Base behavior hides the ivFavorite toggle and shows only a passive tag, whenever favoriteId
     * is set.
     */
    open fun bindFavorite(media: SMHMediaIdentifierViewData, holder: ItemViewHolder) {
        holder.getView<View>(R.id.ivFavorite).setGone()
        holder.getView<View>(R.id.ivFavoriteTag)
            .setVisibleIf(media.mediaIdentifier.favoriteId != null)
    }

    fun interface ItemClickListener : BaseItemAdapter.ItemClickListener<SMHMediaIdentifierViewData>

    interface Marker

    fun interface ItemActionListener {
        fun onItemAction(holder: ItemViewHolder, item: SMHMediaIdentifierViewData)
    }
}

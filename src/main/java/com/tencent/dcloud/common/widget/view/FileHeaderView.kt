/*
 * Renders a fixed-height header for either a file or a shared link: a thumbnail or type icon
 * loaded with Glide, a name line, two audit-status labels and a sub-line. For files, setFileData
 * builds the sub-line in a SpannableStringBuilder by appending the formatted size, then marker
 * strings each followed by a label. It covers each marker's range with a 12dp icon span. appendTag
 * and the shared hasPreText flag decide where separators go. Icon bitmaps are rendered once and
 * kept in fields. Child views are found through findCachedView, so repeated setters skip
 * findViewById.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.base.SMHMediaIdentifierViewData
import app.base.ShareMediaViewData
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.dpToPxInt
import app.files2.findSubstringRange
import app.files2.getFileName
import app.image.MediaGlideUrl
import app.service.findBlock
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.util.BundleUtils
import java.io.File
import kotlin.jvm.JvmOverloads
import ui.widget.ImageTextSpan

class FileHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Each bitmap field is filled lazily by its get*Bitmap method; a non-null value assigned from
     * outside is used as-is instead of rendering the drawable.
     */
    var downloadBitmap: Bitmap? = null
    var favoriteBitmap: Bitmap? = null
    var authorityBitmap: Bitmap? = null
    /**
     * True once the sub-line builder holds any segment; appendTag reads it to decide on a
     * separator, and setFileData resets it on each call.
     */
    var hasPreText = false
    /**
     * Keyed by view id.
     */
    private val viewCache = mutableMapOf<Int, View>()
    init {
        LayoutInflater.from(context).inflate(R.layout.view_file_header, this, true)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 88.dpToPxInt)
        // After 1300 ms the name view is selected, which a TextView needs before a marquee
        // ellipsize will scroll.
        postDelayed(
            {
                findCachedView<TextView>(R.id.tvFileHeaderName)!!.isSelected = true
            },
            1300
        )
    }

    /**
     * Rasterizes the tag drawable into a 12dp square ARGB_8888 bitmap on first use and stores it
     * in downloadBitmap; the favorite and share getters follow the same pattern with their own
     * fields.
     */
    private fun getDownloadedBitmap(): Bitmap {
        return downloadBitmap ?: let {
            val size = Size(12.dpToPxInt, 12.dpToPxInt)
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_svg_download_tag)!!
            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).let { canvas ->
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
            downloadBitmap = bitmap
            bitmap
        }
    }

    private fun getFavoritedBitmap(): Bitmap {
        return favoriteBitmap
            ?: let {
                val size = Size(12.dpToPxInt, 12.dpToPxInt)
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_svg_favorite)!!
                val bitmap =
                    Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).let { canvas ->
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
                favoriteBitmap = bitmap
                bitmap
            }
    }

    private fun getShareBitmap(): Bitmap {
        return authorityBitmap
            ?: let {
                val size = Size(12.dpToPxInt, 12.dpToPxInt)
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_svg_share_tag)!!
                val bitmap =
                    Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).let { canvas ->
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
                authorityBitmap = bitmap
                bitmap
            }
    }

    /**
     * Uses the range from findSubstringRange as span start and end, so the marker's characters are
     * drawn as the bitmap instead of as text.
     */
    private fun addImageSpan(
        ssb: SpannableStringBuilder,
        indices: IntArray,
        bitmap: Bitmap
    ) {
        ssb.setSpan(
            ImageTextSpan(context, bitmap),
            indices[0],
            indices[1],
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * A null argument leaves the whole header unchanged.
     */
    fun setFileData(fileData: SMHMediaIdentifierViewData?) {
        fileData?.let { data ->
            val preThumbUrl = data.mediaIdentifier.thumbUrl
            // With a thumbnail URL, the icon resource is only a placeholder during loading;
            // without one, the icon resource is loaded directly.
            preThumbUrl?.also {
                Glide.with(findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!.context)
                    .load(
                        // 拿到文件图标的 url 与 crc 后，创建自定义的 GlideUrl
                        MediaGlideUrl(
                            url = it,
                            crc64 = data.mediaIdentifier.crc64,
                            widthSize = 100,
                            watermarkOptions = findBlock(IBOrganization::class.java).currentOrganizationInfo
                                ?.extensionData
                                ?.watermarkOptions
                        )
                    )
                    .override(100, 100)
                    .placeholder(data.iconRes)
                    .into(findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!)
            } ?: run {
                Glide.with(findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!.context)
                    .load(data.iconRes)
                    .override(100, 100)
                    .into(findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!)
            }

            findCachedView<TextView>(R.id.tvFileHeaderName)!!.text =
                data.mediaIdentifier.key.getFileName()

            // Each audit label is shown only for its one specific status code.
            findCachedView<TextView>(R.id.tvVirus)!!.setVisibleIf(
                data.mediaIdentifier.virusAuditStatus == 3
            )
            findCachedView<TextView>(R.id.tvSensitive)!!.setVisibleIf(
                data.mediaIdentifier.sensitiveWordAuditStatus == 2
            )

            val mediaIdentifier = data.mediaIdentifier
            val sb = SpannableStringBuilder()
            hasPreText = false
            // Size is added only when positive and not a directory. A directory or a zero size
            // adds nothing, so the first tag gets no leading separator.
            mediaIdentifier.size?.let {
                val size = it.toLong()
                if (size > 0 && mediaIdentifier.type != MediaType.dir) {
                    sb.append(BundleUtils.formatSize(size, 2))
                    hasPreText = true
                }
            }
            mediaIdentifier.favoriteId?.let {
                // The marker is appended before the search. Each marker is added at most once per
                // call, so the range found belongs to that tag.
                appendTag(sb, FAVORITE_TAG, "已收藏")
                val indices = sb.toString().findSubstringRange(FAVORITE_TAG)
                indices?.let { addImageSpan(sb, it, getFavoritedBitmap()) }
            }
            mediaIdentifier.downloadPath?.let {
                // Tagged only while the downloaded file still exists on disk.
                if (File(it).exists()) {
                    appendTag(sb, DOWNLOAD_TAG, "已下载")
                    val indices = sb.toString().findSubstringRange(DOWNLOAD_TAG)
                    indices?.let { addImageSpan(sb, indices, getDownloadedBitmap()) }
                }
            }
            // A null or false value adds no tag.
            mediaIdentifier.isAuthority?.let {
                if (it) {
                    appendTag(sb, AUTHORITY_TAG, "已共享")
                    val indices = sb.toString().findSubstringRange(AUTHORITY_TAG)
                    indices?.let { addImageSpan(sb, indices, getShareBitmap()) }
                }
            }
            // An empty builder hides the sub-line entirely.
            if (TextUtils.isEmpty(sb.toString())) {
                findCachedView<TextView>(R.id.tvFileHeaderSub)!!.setGone()
            } else {
                findCachedView<TextView>(R.id.tvFileHeaderSub)!!.setVisible()
                findCachedView<TextView>(R.id.tvFileHeaderSub)!!.text = sb
            }
        }
    }

    /**
     * Shared-link variant: it loads only the icon resource, with no thumbnail, and builds the
     * sub-line from the expiry-time format string. It leaves the audit labels and hasPreText
     * untouched.
     */
    fun setShareMediaData(shareMediaData: ShareMediaViewData?) {
        shareMediaData?.let { data ->
            Glide.with(findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!.context)
                .load(data.iconRes)
                .override(100, 100)
                .into(findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!)
            findCachedView<TextView>(R.id.tvFileHeaderName)!!.text = data.sharedMedia.name

            val subText = findCachedView<ShapeableImageView>(R.id.ivFileHeaderIcon)!!.context.getString(
                R.string.expire_time_string,
                AppUtils.friendlyDateOf(data.sharedMedia.expireTime, true)
            )
            if (TextUtils.isEmpty(subText)) {
                findCachedView<TextView>(R.id.tvFileHeaderSub)!!.setGone()
            } else {
                findCachedView<TextView>(R.id.tvFileHeaderSub)!!.setVisible()
                findCachedView<TextView>(R.id.tvFileHeaderSub)!!.text = subText
            }
        }
    }

    /**
     * When earlier text exists, adds a gray separator and colors just that last character; e.g. a
     * 6-character builder gets the separator at 6, spanned 6 to 7. Then appends the marker, a
     * space and the label.
     */
    private fun appendTag(ssb: SpannableStringBuilder, startMark: String, tag: String) {
        if (hasPreText) {
            ssb.append("丨")
            ssb.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.gray_xxxxl)),
                ssb.toString().length - 1,
                ssb.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        hasPreText = true
        ssb.append(startMark).append(" ").append(tag)
    }

    /**
     * Returns the cached view if present, else looks it up; only non-null results are cached, so a
     * missing id is searched again on the next call.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache[id] as? T ?: findViewById<T>(id)?.also {
            viewCache[id] = it
        }
    }

    companion object {
        /**
         * Plain-text markers whose ranges in the sub-line get covered by icon spans.
         */
        internal const val AUTHORITY_TAG = "AUTHORITY_TAG"
        internal const val FAVORITE_TAG = "FAVORITE_TAG"
        internal const val DOWNLOAD_TAG = "DOWNLOAD_TAG"
    }
}

/*
 * Binds a trash-list row: a timeline bar joining selectable rows, the media name, and a subtitle
 * built from an optional avatar, a shortened person name, remaining time and size. The subtitle is
 * a SpannableStringBuilder whose leading spaces are placeholders; SpanBitmapTarget later covers
 * them with a Glide-loaded bitmap. Separators are tinted by character index. Row taps go to the
 * inherited clickListener and the trailing button goes to optListener.
 */
package app.base

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import app.dialog.isViewVisible
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.files2.dpToPxInt
import app.transform.GlideTransform
import app.util.BundleUtils
import com.bumptech.glide.Glide
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R

class FileItemBinder  : BaseSelectAdapter<TrashViewData>(R.layout.widget_item_file){
    fun interface OnOptClickListener {
        fun onOptClick(holder: ItemViewHolder, item: TrashViewData)
    }

    /**
     * Receives taps on the ivOpt button; while it is null those taps do nothing.
     */
    var optListener: OnOptClickListener? = null
    @SuppressLint("SetTextI18n")
    override fun convert(holder: ItemViewHolder, item: TrashViewData) {
        super.convert(holder, item)

        val select = holder.getView<ImageView>(R.id.ivSelect)
        val timeLine = holder.getView<View>(R.id.vTimeLine)
        val subTitle2 = holder.getView<View>(R.id.tvSubTitle2)
        // The bar appears only in selection mode with more than one item; first rows start it at
        // the checkbox and last rows end it there. Every branch sets all four fields because
        // recycled holders keep the values from the previous item.
        if (select.isViewVisible() && !item.onlyOne) {
            timeLine.setVisible()
            (timeLine.layoutParams as ConstraintLayout.LayoutParams).run {
                if (item.isFirst) {
                    topMargin = 16.dpToPxInt
                    bottomMargin = 0
                    topToTop = select.id
                    bottomToBottom = subTitle2.id
                } else if (item.isLast) {
                    topMargin = 0
                    bottomMargin = 16.dpToPxInt
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = select.id
                } else {
                    topMargin = 0
                    bottomMargin = 0
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = subTitle2.id
                }
                // Reassigning the params makes the view apply the changed margins and constraints.
                timeLine.layoutParams = this
            }
        } else {
            timeLine.setGone()
        }
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(holder, item)
        }
        holder.getView<TextView>(R.id.tvTitle).apply {
            text = item.recycledMedia.name

        }
        val subTitle =holder.getView<TextView>(R.id.tvSubTitle)
        // Names longer than eight characters keep their first eight plus an ellipsis, e.g.
        // abcdefghij becomes "abcdefgh... | ".
        var perName = item.name.orEmpty()
        if (perName.isNotEmpty()){
            if (perName.length > 8){
                perName = perName.substring(0..7) +"..."
            }
            perName += " | "
        }
        // The icon slot becomes placeholder spaces: two when only a name exists, which load the
        // default avatar drawable, and three when a path exists, which load that path. It stays
        // empty when both are empty.
        var icon = item.path.orEmpty()
        if (icon.isEmpty()&&perName.isNotEmpty()){
            icon+="  "
        }else if (icon.isNotEmpty()){
            icon="   "
        }
        val textRecycleTime = item.recycledMedia.remainingTime?.takeIf { it > 0 }?.let { it->
            holder.itemView.context.getString(R.string.fileopt_remaining_time, it)
        }.orEmpty()

        val textSize = if (item.recycledMedia.type != MediaType.dir) {
            item.recycledMedia.size?.let {
                BundleUtils.formatFileSize(it, 2)
            }.orEmpty()
        } else {
            ""
        }.let {
            if (it.isNotEmpty()) {
                " | $it"
            } else it
        }
        val subTitleText = "$icon$perName$textRecycleTime$textSize"
        val builder = SpannableStringBuilder(subTitleText)
        // Length of the placeholder that the image span will cover.
        val spanEnd = icon.length
        if (icon.isNotEmpty()){
            var loadUrl:Any = ""
            if (icon == "  "){
                loadUrl = R.drawable.widget_default_personal_img
            }else {
                item.path?.let {
                    loadUrl =it
                }
            }
            // Loading is asynchronous; when the bitmap arrives, the target adds the image span to
            // this same builder and sets the text again.
            Glide.with(subTitle.context)
                .asBitmap()
                .load(loadUrl)
                .override(12.dpToPxInt,12.dpToPxInt)
                .transform(GlideTransform())
                .into(SpanBitmapTarget(builder, subTitle, spanEnd))

        }
        // With icon "   " and perName "abc | ", startColorN is 9 and index 7 is the pipe, so the
        // span [7,8) tints only that separator. The size span likewise tints the pipe one
        // character past the end of the time text.
        val startColorN = spanEnd+ (perName.length)
        val endColorN = startColorN + textRecycleTime.length
        if (startColorN > 0) {
            builder.setSpan(
                ForegroundColorSpan("#E1E4EB".toColorInt()),
                startColorN - 2,
                startColorN -1 ,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if(textSize.isNotEmpty()){
            builder.setSpan(
                ForegroundColorSpan("#E1E4EB".toColorInt()),
                endColorN+1 ,
                endColorN +2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        subTitle.text = builder

        holder.getView<View>(R.id.tvVirus).setVisibleIf(item.recycledMedia.virusAuditStatus == 3)
        holder.getView<View>(R.id.tvSensitive).setVisibleIf(item.recycledMedia.sensitiveWordAuditStatus == 2)

        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        Glide.with(ivIcon.context)
            .load(item.iconRes).into(ivIcon)
        holder.getView<ImageView>(R.id.ivOpt).setOnClickListener {
            optListener?.onOptClick(holder, item)
        }
    }
}

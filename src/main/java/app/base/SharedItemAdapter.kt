package app.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.setInvisible
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.dpToPxInt
import app.filelist.BaseSelectAdapter
import app.filelist.ItemViewHolder
import app.history.HistoryClickListener
import app.log.Logger2
import app.util.BundleUtils
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import java.text.ParseException
import ui.widget.ImageTextSpan

class SharedItemAdapter : BaseSelectAdapter<ShareMediaViewData>(
    R.layout.item_sharing,
) {
    interface ItemActionListener {
        fun onItemClick(holder: ItemViewHolder, item: ShareMediaViewData)
        fun onOptionClick(holder: ItemViewHolder, item: ShareMediaViewData)
        fun onItemLongClick(holder: ItemViewHolder, item: ShareMediaViewData)
    }

    override fun shouldApplyPadding(): Boolean = false

    var listener: ItemActionListener? = null
    private var TimeIcon: Bitmap? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: ItemViewHolder, item: ShareMediaViewData) {
        super.convert(holder, item)
        holder.getView<TextView>(R.id.tvTitle).text = item.sharedMedia.name
        val tvSubTitle = holder.getView<TextView>(R.id.tvSubTitle)
        try {
            // The clock icon is decoded and scaled to 12dp square once per adapter, then reused
            // for every row.
            if(TimeIcon == null){
                TimeIcon = BitmapFactory.decodeResource(tvSubTitle.context.resources, R.drawable.ic_time)
                TimeIcon = ImageTextSpan.factory.scaleBitmap(TimeIcon!!,12.dpToPxInt,12.dpToPxInt)
            }
            if(item.sharedMedia.isPermanent){
                val spannable = ImageTextSpan.factory.createReplaceSpan(tvSubTitle.context,"", " 链接永久有效", TimeIcon!!,32)
                tvSubTitle.setTextColor(Color.parseColor("#00B264"))
                tvSubTitle.text = spannable
            }else{
                // If this throws ParseException, the catch below only logs it. tvTitle1 text and
                // visibility for this row are then left unchanged.
                val startTime = item.sharedMedia.expireTime
                var spannable = ImageTextSpan.factory.createReplaceSpan(tvSubTitle.context,"", " ${holder.itemView.context.getString(R.string.expire_time_string, AppUtils.friendlyDateOf(startTime, false))}", TimeIcon!!,32)
                tvSubTitle.text = spannable
                tvSubTitle.setTextColor(Color.parseColor("#66000000"))
            }

            // The text is set only for disabled shares. Whether tvTitle1 shows depends on
            // isInvalid on the next line.
            if(item.sharedMedia.disabled)
            {
                holder.getView<TextView>(R.id.tvTitle1).setText(R.string.invalid)
            }

            setVisibleIf(holder.getView<View>(R.id.tvTitle1),item.sharedMedia.isInvalid())
        } catch (e: ParseException) {
            Logger2.debug("Share:" + e.message)
            e.printStackTrace()
        }

        var settingSubTitle = holder.getView<TextView>(R.id.tvSettingSubTitle)
        var builder = SpannableStringBuilder()
        builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_expired_str))
        // Starts at 1 for the expiry entry, which is always appended. Each enabled option adds
        // one: with preview and an extraction code set, the text is "expiry丨preview丨code" and the
        // count is 3.
        var settingsCount = 1;
        if(item.sharedMedia.canPreview){
            builder.append("丨")
            // Colours only the separator just appended, from length - 1 to length.
            builder.setSpan(ForegroundColorSpan(settingSubTitle.context.resources.getColor(R.color.gray_xxxxl)),builder.toString().length - 1,builder.toString().length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A non-null limit shows the count-limited wording; null shows the plain "can preview"
            // wording.
            if(item.sharedMedia.previewCount != null){
                builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_previewd_count_str))
            }else{
                builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_canpreviewd_str))
            }
            settingsCount ++
        }
        if(item.sharedMedia.canDownload){
            builder.append("丨")
            builder.setSpan(ForegroundColorSpan(settingSubTitle.context.resources.getColor(R.color.gray_xxxxl)),builder.toString().length - 1,builder.toString().length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            settingsCount ++
            if(item.sharedMedia.downloadCount != null){
                builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_dowloaded_count_str))
            }else{
                builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_candownloaded_str))
            }
        }

        if(item.sharedMedia.canSaveToNetDisc){
            builder.append("丨")
            builder.setSpan(ForegroundColorSpan(settingSubTitle.context.resources.getColor(R.color.gray_xxxxl)),builder.toString().length - 1,builder.toString().length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            settingsCount ++
            builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_cansavetoext_count_str))
        }

        if(item.sharedMedia.canModify){
            builder.append("丨")
            builder.setSpan(ForegroundColorSpan(settingSubTitle.context.resources.getColor(R.color.gray_xxxxl)),builder.toString().length - 1,builder.toString().length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            settingsCount ++
            builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_canmodify_str))
        }

        if(!TextUtils.isEmpty(item.sharedMedia.extractionCode)){
            builder.append("丨")
            builder.setSpan(ForegroundColorSpan(settingSubTitle.context.resources.getColor(R.color.gray_xxxxl)),builder.toString().length - 1,builder.toString().length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            settingsCount ++
            builder.append(ResourcesUtils.getString(R.string.widget_sharing_setting_extractcode_str))
        }



        settingSubTitle.setText(builder)
        holder.getView<TextView>(R.id.tvSettingCount).setText(ResourcesUtils.getString(R.string.widget_total_xx_count,settingsCount))

        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        Glide.with(ivIcon.context).load(item.iconRes).into(ivIcon)
        val tvPreviewedCount = holder.getView<TextView>(R.id.tvPreviewedCount)
        // A null used count is shown as 0.
        tvPreviewedCount.text =
            tvPreviewedCount.context.getString(
                R.string.xx_count,
                item.sharedMedia.previewCountUsed ?: 0L
            )
        holder.getView<TextView>(R.id.tvDownloadCount).text = tvPreviewedCount.context.getString(R.string.xx_count,item.sharedMedia.downloadCountUsed ?: 0L)
        holder.getView<TextView>(R.id.tvTrafficSize).text = BundleUtils.formatSize(item.sharedMedia.shareTraffic, 2)
        var tvTotalItem =  holder.getView<TextView>(R.id.tvTotalItem)
        // The total header shows only on the first row. indexOf matches by equals, not by
        // identity.
        setVisibleIf(tvTotalItem,getItems().indexOf(item) == 0)
        var curFileCount = 0
        // Counts only ShareMediaViewData entries, so other item kinds are left out of the total.
        // This walks the whole list on every bind.
        getItems().forEach {
            if(it is ShareMediaViewData){
                curFileCount ++
            }
        }
        tvTotalItem.text =  ResourcesUtils.getString(R.string.widget_xx_item,curFileCount)
        val tvSensitive = holder.getView<TextView>(R.id.tvSensitive)
        val tvVirus = holder.getView<TextView>(R.id.tvVirus)
        // The sensitive tag shows only for status 2 and the virus tag only for status 3. Null
        // hides both.
        setVisibleIf(tvSensitive,item.sensitiveWordAuditStatus != null && item.sensitiveWordAuditStatus == 2)
        setVisibleIf(tvVirus,item.virusAuditStatus != null && item.virusAuditStatus == 3)


        val optImageView = holder.getView<ImageView>(R.id.ivOpt)
        // Invalid shares get the refresh icon but stay invisible, so the icon keeps its layout
        // space and still gets the click listener below.
        if(item.sharedMedia.isInvalid()) {
            optImageView.setImageResource(R.drawable.ic_share_refresh)
            setInvisible(optImageView)
        }else{
            optImageView.setImageResource(R.drawable.ic_svg_share)
            setVisible(optImageView)
        }

        // 0 routes to onOptionClick and 1 to onItemClick.
        optImageView.setOnClickListener(ItemClickListener(this,holder,item,0))
        holder.getView<View>(R.id.ivSettingBg).setOnClickListener(HistoryClickListener(this,holder,item,12))
        holder.getView<View>(R.id.ivItemBg).setOnClickListener(ItemClickListener(this,holder,item,1))

    }
}

/**
 * Disabled, or time-limited and past its expire time; the same rule as the share settings page.
 */
private fun SharedMedia.isInvalid(): Boolean =
    disabled || (!isPermanent && AppUtils.isExpired(expireTime))

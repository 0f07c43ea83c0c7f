/*
 * Inflates a layout that holds one text view and one image view and shows one of three avatar
 * states: a bundled default image, a text badge on a colored oval, or a remote image loaded by
 * Glide with a circle crop. bindAvatar picks the state from which of the name and the image URL
 * are present, and a non-empty URL always ends in the image state. Each path sets both views'
 * visibility and the background itself, so the most recent call decides what is shown.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import app.dialog.setGone
import app.dialog.setVisible
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * 头像显示控件
 */
class AvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Attached to this layout on inflation, so both child lookups below resolve at construction.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.view_avatar, this, true)
    private val nameText: TextView = contentView.findViewById(R.id.tvAvatarName)
    private val avatarImage: ImageView = contentView.findViewById(R.id.ivAvatarImg)


    /**
     * Paired with backgroundColors by index, so one index picks a matching text and oval color.
     */
    private val textColors =
        listOf<Int>(Color.parseColor("#0444D9"), Color.parseColor("#00B264"),
            Color.parseColor("#FFA200"))
    private val backgroundColors =
        listOf<Int>(Color.parseColor("#DEEAFF"), Color.parseColor("#D3F7E7"),
            Color.parseColor("#FFF4E3"))

    /**
     * bindAvatar
     *
     * @param id    用于选取文字头像的颜色
     * @param name  名字
     * @param imgUrl 图片地址
     */
    fun bindAvatar(id: Long, name: String?, imgUrl: String?){
        // With neither a name nor a URL, the bundled default avatar is shown with a circle crop.
        if(imgUrl.isNullOrEmpty() && name.isNullOrEmpty()){
            avatarImage.setVisible()
            nameText.setGone()
            this.contentView.background = null
            Glide.with(context).load(R.drawable.avatar).placeholder(R.drawable.avatar).error(R.drawable.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(avatarImage)
            return
        }

        //没有图片地址时显示文字头像
        if (TextUtils.isEmpty(imgUrl) && !name.isNullOrEmpty()) {
            avatarImage.setGone()
            nameText.setVisible()
            // Posted so the size is read after layout. The value is one third of the view width in
            // dp, truncated first; a width of 120 px at density 3 gives 40 / 3 ≈ 13.3, which
            // setTextSize applies as sp.
            nameText.post {
                nameText.setTextSize((this.width / Resources.getSystem().displayMetrics.density).toInt() / 3f)
            }
            // Example: id -7 gives 7 % 3 = 1, the second color pair. For Long.MIN_VALUE, abs stays
            // negative, so the index is -2 and the list lookup throws.
            val textIndex = (abs(id) % 3).toInt()
            val bgDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(backgroundColors[textIndex])
            }
            this.contentView.background = bgDrawable

            nameText.setTextColor(textColors[textIndex])
            // The smart cast after the isNullOrEmpty check makes name non-null here.
            val text: String = name.let {
                if(it.length >= 2){
                    // A name made only of CJK ideographs keeps its last two characters, for
                    // example "王小明" becomes "小明". Any other name keeps its first two characters,
                    // for example "Alice" becomes "Al". A one-character name is shown unchanged.
                    if(Pattern.matches("[\u4E00-\u9FA5]+", it)) {
                        it.substring(it.length - 2)
                    } else {
                        it.substring(0,2)
                    }
                } else {
                    it
                }
            }
            nameText.text = text
        }

        //显示远程地址图片
        if (!imgUrl.isNullOrEmpty()) {
            // This branch does not depend on the text branch, so a URL always wins even when a
            // name was given.
            avatarImage.setVisible()
            nameText.setGone()
            this.contentView.background = null
            // The placeholder shows while the image loads, and the same drawable replaces it if
            // loading fails.
            Glide.with(context)
                .load(imgUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.drawable.avatar)
                .placeholder(R.drawable.avatar)
                .into(avatarImage)
        }
    }

    /**
     * Shows a local drawable with an optional circle crop and no placeholder.
     */
    fun loadAvatarRes(@DrawableRes resId: Int, circle: Boolean) {
        this.avatarImage.setVisible()
        this.nameText.setGone()
        this.contentView.background = null
        if (circle) {
            Glide.with(context)
                .load(resId)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.drawable.avatar)
                .into(avatarImage)
        } else {
            Glide.with(context)
                .load(resId)
                .error(R.drawable.avatar)
                .into(avatarImage)
        }
    }

    /**
     * A numeric badge that always uses the first color pair, whatever the number.
     */
    fun setAvatarNum(num: Int) {
        this.avatarImage.setGone()
        this.nameText.setVisible()
        nameText.post {
            nameText.setTextSize((this.width / Resources.getSystem().displayMetrics.density).toInt() / 3f)
        }
        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(backgroundColors[0])
        }
        this.contentView.background = bgDrawable

        nameText.text = num.toString()
        nameText.setTextColor(textColors[0])
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Loads the app icon as a circle-cropped avatar.
         */
        @JvmStatic
        fun showAppIcon(view: AvatarView) {
            view.loadAvatarRes(R.drawable.app_icon, true)
        }
    }
}

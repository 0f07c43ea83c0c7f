/*
 * Shows menu entries as a four-column vertical grid inside a vertical LinearLayout.
 * setMenuDataList keeps only CosMenuData entries and hands them to a private adapter, which fills
 * each recycled holder with a title, a title color, an icon and an icon tint. A tap goes from the
 * holder's item view to the adapter's click object, which maps the position back to an entry, and
 * then to the outside CosMenuClickListener as that entry's id. The outside listener is read at tap
 * time, so it may be set before or after the data.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files2.dpToPxInt
import com.tencent.cofile.R

class CosMenuListLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val adapter: CosMenuAdapter

    init {
        val recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutManager = object : GridLayoutManager(context, 4, VERTICAL, false) {
                override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
                    // 限制最大高度
                    val maxHeight = 102.dpToPxInt * 3
                    // Heights up to three times 102dp pass through unchanged; a larger height is
                    // replaced by a measure spec built from that bound in AT_MOST mode.
                    super.setMeasuredDimension(widthSize, if (heightSize > maxHeight) View.MeasureSpec.makeMeasureSpec(
                        maxHeight, View.MeasureSpec.AT_MOST
                    ) else heightSize)
                }
            }
        }
        adapter = CosMenuAdapter(context)
        recyclerView.adapter = adapter
        addView(recyclerView)
        orientation = VERTICAL
    }

    fun setCosMenuClickListener(onCosMenuListLayoutListener: CosMenuClickListener?) {
        adapter.cosMenuClickListener = onCosMenuListLayoutListener
    }

    fun setMenuDataList(menuDataList: List<MenuData>) {
        // Separators and any other MenuData subtypes are dropped here, so the adapter only
        // receives CosMenuData and the casts in binding and clicks hold.
        adapter.setList(menuDataList.filterIsInstance<CosMenuData>().toMutableList())
    }

    abstract class MenuData

    class CosMenuSeparator : MenuData()

    data class CosMenuData(
        val id: Long,
        val title: String,
        val iconRes: Int,
        val titleColorRes: Int? = null
    ) : MenuData()

    private class CosMenuAdapter(
        val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var menuDataList: ArrayList<MenuData> = arrayListOf()
        var cosMenuClickListener: CosMenuClickListener? = null

        /**
         * Replaces the whole content in place and redraws every row; an empty list clears the
         * grid.
         */
        fun setList(value: List<MenuData>) {
            menuDataList.clear()
            menuDataList.addAll(value)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CosMenuViewHolder(
                LayoutInflater.from(context).inflate(R.layout.cos_menu_item, parent, false),
                itemClickListener
            )
        }

        override fun getItemCount(): Int = menuDataList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders are recycled, so every visual property below is set on each bind, defaults
            // included, or an earlier entry's color or tint would carry over.
            val menuData = menuDataList[position] as CosMenuData

            (holder as CosMenuViewHolder).apply {
                title = menuData.title
                val titleColorRes = menuData.titleColorRes
                // The title color is set when one is given; otherwise the layout's default is used.
                if (titleColorRes != null) {
                    this.titleView.setTextColor(
                        this.itemView.context.resources.getColor(titleColorRes)
                    )
                } else {
                    // defaultTitleColors is captured from the inflated layout before any bind, so
                    // it restores the layout color after this holder showed a custom one.
                    this.titleView.setTextColor(defaultTitleColors)
                }
                // Only the entry with id 9 and this exact title keeps its icon's own colors; every
                // other icon is tinted with ps_color_99_black.
                if(menuData.id == 9L && menuData.title == "取消收藏"){
                    this.iconView.imageTintList = null
                }else {
                    this.iconView.imageTintList = ColorStateList.valueOf(
                        this.itemView.context.resources.getColor(
                            R.color.ps_color_99_black
                        )
                    )
                }
                iconRes = menuData.iconRes
            }
        }

        private val itemClickListener = object : CosMenuItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // The position is looked up in the current list, so the id sent out belongs to
                // whatever entry sits there now; with no outside listener the tap is ignored.
                val menuData = menuDataList[position] as CosMenuData
                cosMenuClickListener?.onMenuClick(menuData.id)
            }
        }
    }

    /**
     * Looks up its views once at creation and forwards each item tap, with its adapter position
     * and the title view, to the given listener.
     */
    class CosMenuViewHolder(
        itemView: View,
        listener: CosMenuItemClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        val titleView = itemView.findViewById<TextView>(R.id.tvMenu)

        val defaultTitleColors: ColorStateList = titleView.textColors

        val iconView = itemView.findViewById<ImageView>(R.id.ic_menu)

        init {
            itemView.setOnClickListener {
                listener.onItemClick(adapterPosition, titleView)
            }
        }

        var title
            get() = titleView.text
            set(value) {
                titleView.text = value

            }

        /**
         * Only the setter is meaningful: the getter doesn't read the view and returns -1.
         */
        @setparam:DrawableRes
        var iconRes
            get() = -1
            set(value) = iconView.setImageResource(value)
    }

    fun interface CosMenuItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    interface CosMenuClickListener {
        fun onMenuClick(menuId: Long)
    }
}

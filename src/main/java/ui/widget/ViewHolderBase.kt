package ui.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项的 ViewHolder 基类
 */
open class ViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView)

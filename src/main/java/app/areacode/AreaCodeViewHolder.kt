/*
 * Holds one area code row, looking up its name and code TextViews once when the holder is created
 * so that binding can reuse them.
 */
package app.areacode

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.cofile.R

/**
 * AreaCode item的viewHolder
 */
class AreaCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = itemView.findViewById(R.id.name)
    val codeView: TextView = itemView.findViewById(R.id.code)
}
